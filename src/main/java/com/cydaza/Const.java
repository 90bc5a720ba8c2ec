/*
 * The app's statistics events as shared AutoEvent constants, grouped by screen: the home list,
 * search sorting, source type and conditions, subscription results and actions, car details and
 * the more menu. Screens pass one of them to BasicActivity.onAutoEvent. Each action name is a
 * lowercase screen prefix plus the action, and the label says the same in Chinese, with the screen
 * first.
 */
package com.cydaza;

/**
 * The statistics events the screens report through BasicActivity.onAutoEvent. The action name is
 * the event's name, the label says in words what the user did.
 */
public class Const {
	// 首页车源列表
	public static final AutoEvent Event_main_default = new AutoEvent("main_default", "首页-默认排序");

	// 车源搜索: 排序
	public static final AutoEvent Event_search_age_up = new AutoEvent("search_age_up", "搜索-车龄升序");
	/**
	 * Sort events come in _up/_down pairs for age, mileage and price, so each sort key reports
	 * both directions.
	 */
	public static final AutoEvent Event_search_age_down = new AutoEvent("search_age_down", "搜索-车龄降序");
	public static final AutoEvent Event_search_mile_up = new AutoEvent("search_mile_up", "搜索-里程升序");
	public static final AutoEvent Event_search_mile_down = new AutoEvent("search_mile_down", "搜索-里程降序");
	public static final AutoEvent Event_search_price_up = new AutoEvent("search_price_up", "搜索-价格升序");
	public static final AutoEvent Event_search_price_down = new AutoEvent("search_price_down", "搜索-价格降序");

	// 车源搜索: 车源类型
	public static final AutoEvent Event_search_items_all = new AutoEvent("search_items_all", "搜索-全部车源");
	/**
	 * One event per source-type tab: all, private, dealer and certified sellers.
	 */
	public static final AutoEvent Event_search_items_person = new AutoEvent("search_items_person", "搜索-个人车源");
	public static final AutoEvent Event_search_items_merchant = new AutoEvent("search_items_merchant", "搜索-商家车源");
	public static final AutoEvent Event_search_items_approve = new AutoEvent("search_items_approve", "搜索-认证车源");

	// 车源搜索: 条件
	public static final AutoEvent Event_search_area = new AutoEvent("search_area", "搜索-地区");
	/**
	 * One event per filter condition that the search form offers, from area to source.
	 */
	public static final AutoEvent Event_search_price = new AutoEvent("search_price", "搜索-价格");
	public static final AutoEvent Event_search_age = new AutoEvent("search_age", "搜索-车龄");
	public static final AutoEvent Event_search_mile = new AutoEvent("search_mile", "搜索-里程");
	public static final AutoEvent Event_search_gear = new AutoEvent("search_gear", "搜索-变速箱");
	public static final AutoEvent Event_search_output = new AutoEvent("search_output", "搜索-排量");
	public static final AutoEvent Event_search_style = new AutoEvent("search_style", "搜索-车型");
	public static final AutoEvent Event_search_structure = new AutoEvent("search_structure", "搜索-车身结构");
	public static final AutoEvent Event_search_colour = new AutoEvent("search_colour", "搜索-车身颜色");
	public static final AutoEvent Event_search_colour_inside = new AutoEvent("search_colour_inside", "搜索-内饰颜色");
	public static final AutoEvent Event_search_source = new AutoEvent("search_source", "搜索-车源来源");
	/**
	 * Clearing all conditions and opening the result list are counted apart from the conditions
	 * themselves.
	 */
	public static final AutoEvent Event_search_clear = new AutoEvent("search_clear", "搜索-清空条件");
	public static final AutoEvent Event_search_result = new AutoEvent("search_result", "搜索-查看结果");

	// 订阅结果: 排序
	public static final AutoEvent Event_result_age_up = new AutoEvent("result_age_up", "订阅结果-车龄升序");
	/**
	 * The same sort pairs as search, under the result_ prefix, so sorting in subscription results
	 * is counted on its own.
	 */
	public static final AutoEvent Event_result_age_down = new AutoEvent("result_age_down", "订阅结果-车龄降序");
	public static final AutoEvent Event_result_mile_up = new AutoEvent("result_mile_up", "订阅结果-里程升序");
	public static final AutoEvent Event_result_mile_down = new AutoEvent("result_mile_down", "订阅结果-里程降序");
	public static final AutoEvent Event_result_price_up = new AutoEvent("result_price_up", "订阅结果-价格升序");
	public static final AutoEvent Event_result_price_down = new AutoEvent("result_price_down", "订阅结果-价格降序");

	// 订阅
	public static final AutoEvent Event_subscibe_add = new AutoEvent("subscibe_add", "订阅-添加");
	/**
	 * Adding a subscription, changing one and viewing its results; the subscibe prefix stands as
	 * written in all three action names.
	 */
	public static final AutoEvent Event_subscibe_modify = new AutoEvent("subscibe_modify", "订阅-修改");
	public static final AutoEvent Event_subscibe_result = new AutoEvent("subscibe_result", "订阅-查看结果");

	// 车源详情
	public static final AutoEvent Event_details_company = new AutoEvent("details_company", "详情-商家信息");
	/**
	 * Actions on one car's detail page: dealer info, contacting the seller, saving the car and
	 * viewing pictures.
	 */
	public static final AutoEvent Event_details_contact = new AutoEvent("details_contact", "详情-联系卖家");
	public static final AutoEvent Event_details_collect = new AutoEvent("details_collect", "详情-收藏");
	public static final AutoEvent Event_details_picture = new AutoEvent("details_picture", "详情-查看图片");

	// 更多
	public static final AutoEvent Event_more_special = new AutoEvent("more_special", "更多-特色介绍");
	/**
	 * Entries of the more menu, one event each.
	 */
	public static final AutoEvent Event_more_company = new AutoEvent("more_company", "更多-公司介绍");
	public static final AutoEvent Event_more_about = new AutoEvent("more_about", "更多-关于");
	public static final AutoEvent Event_more_otherapp = new AutoEvent("more_otherapp", "更多-其他软件");
	public static final AutoEvent Event_more_servicephone = new AutoEvent("more_servicephone", "更多-服务热线");
}
