package com.cydaza.model;

/**
 * Reply body of service 9047; the app reads nothing from it.
 */
public class DataStatisticsResult {
}
