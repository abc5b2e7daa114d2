/*
 * Holds app-wide constants: preference and intent keys, server and business document codes,
 * activity request codes, timeouts, paging sizes and tables that map error codes to user-facing
 * messages. Most members are static final literals. A few are non-final statics that any code can
 * reassign at runtime, and the change is shared across the whole process. The two error-message
 * maps are filled by a static initializer when the class is first initialized.
 */
package com.norrovan.tplus.constant;

import com.norrovan.tplus.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 常量定义类
 */
public class Constants {
    // debug模式
    public static Boolean DEBUG = true;
    /**
     * Non-final like DEBUG above, so it can be reassigned at runtime and all readers then see the
     * new value.
     */
    public static Boolean IS_REST_INVOKE = true;
    /**
     * Begins with '?', so it forms a valid query string only when appended to a URL that has no
     * query yet.
     */
    public static String  IS_FREE_SIGN = "?IsFree=1";
    
    // 是否是测试数据
    public static final Boolean TEST_DATA = true;
    // 切换主页时候记录当前对应的tab
    public static String SELECTEDTAB = "pioneer";
    //是否测试更新
    public static final Boolean TEST_UPLOAD = false;
    public static final int SO_TIMEOUT = 30000;
    /**
     * Same value as SO_TIMEOUT, written as 30 * 1000 = 30000.
     */
    public static final int SYN_SO_TIMEOUT = 30 * 1000;
    /**
     * Equal to both read timeouts above, but the three are independent constants, so changing one
     * leaves the others as they are.
     */
    public static final int CONNECT_TIMEOUT = 30000;

    // 最大分页size
    public static final int MAX_PAGE_SIZE = 100;
    // 正常页面加载数量
    public static final int PAGE_SIZE = 16;
    // 第一页
    public static final int FIRST_PAGE = 1;
    // 服务器返回需要强制退出需要重新登录的系统错误码
    public static final String NEED_RELOGIN_ERRORCODE = ",001,";
    // 需要做审核操作的错误码
    public static final String NEED_APPROVE_SERVERCODE = ",002,";
    // 购物车添加商品控制错误码
    public static final String ORDER_GOODS_ADD_CONTROL = ",003,";
    /**
     * Held as a String, so it is compared with equals against text, not against an int 2.
     */
    public static final String TRACE_SEARCH_TYPE = "2";
    // 不需要显示请等待的请求方法名(保存，提交，审核)
    public static final String NO_WAITING_REQUEST = ",MB00011,MB00012,MB00013,"
            + "MB00014,MB00015,";
    // 退出程序标志 
    public static final String EXIT_SIGN = "exit_sign";
    // 登出重新登录标识
    public static final String LOGIN_OUT_SIGN = "login_out_sign";
    public static final String NEED_RELOGIN_SIGN = "relogin";
    // 请求类型
    public static final String GOODS_TYPE = "isNew";
    public final static String HTTP_TEST_NETWORK_URL = "http://www.baidu.com";
    public final static String HTTP_NETWORK_ERROR_STR = "网络不通，请稍后重试!";
	/**
	 * HTTP_NETWORK_CODE_ERROR holds the text "404" while HTTP_NETWORK_CODE_NOT_EXIST holds the int
	 * 404. Pick the one matching the type being compared, since "404".equals(404) is false.
	 */
	public final static String HTTP_NETWORK_CODE_ERROR = "404";
	public final static int HTTP_NETWORK_CODE_NOT_EXIST = 404;
	public final static int HTTP_NETWORK_CODE_OK = 200;
	// 记住客户录入信息的key
	public final static String REMEMBER_CUSTOMER_INFO = "remember_customer_info";
	/**
	 * Key strings like these identify saved values, so renaming one makes anything stored under
	 * the old string unreachable.
	 */
	public final static String REMEMBER_ISAUTOSALEOUT_INFO = "remember_isautosaleout_info";
	public final static String SALE_DELIVERY_ISSETTLEMENT = "sale_delivery_issettlement";
	// 记住仓库录入信息的key
	public final static String REMEMBER_WAREHOUSE_INFO = "remember_warehouse_info";
	public final static String GOODSLIST_DEFAULT_TAB_INDEX = "goodslist_default_tab_index";
	public final static String GOODSLIST_SEARCH_TYPE = "goodslist_search_type";
	// 保存经办单位数据
	public final static String CARE_UNIT_ID_INFO = "care_unit_id_info";
	// 保存仓库ID数据
	public final static String CARE_WAREHOUSE_IDS_INFO = "care_warehouse_ids_info";
	public final static String CARE_WAREHOUSE_NAMES_INFO = "care_warehouse_names_info";
    public static final String ISADDSTATE = "isAddState";
    // 面性单据录入时候用做识别新增还是编辑单据
    public static final String EDITISADDSTATE = "editIsAddState";

    //微信分享app id
    public static final String WXAPP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * Holds a resource id from the generated R class, not image data.
     */
    public final static int SHARE_IMG = R.drawable.icon;
    public final static String SHARE_TITLE = "用手机就能管理企业，想知道我怎么管的吗？";
    public final static String SHARE_DESC = "推荐T+移动端给小伙伴，帮助企业做生意、盯管理，实现移动办公，提升人员技能！";
    //移动端下载地址
    public final static String SHARE_URL = "http://mobile.example:9191/app/index.html";

    /**
     * These four type tags are case-sensitive; String.equals will not match "enum" against "Enum".
     */
    public static final String VALUEFROM_TYPE_ENUM = "Enum";
    public static final String VALUEFROM_TYPE_REFDTO = "RefDTO";
    public static final String VALUEFROM_TYPE_USERINPUT = "UserInput";
    public static final String VALUEFROM_TYPE_CUSTOM = "Custom";
    public static final String PARAM_DESC = "Param";

    public static final String SHOW_SHARE_DATE = "show_share_date";
    public static final String CLOSE_DAILY_SHARE_DATE = "close_daily_share_date";
    public static final String CLOSE_REPORT_SHARE_DATE = "close_report_share_date";
    public static final String CLOSE_ACHIEVE_SHARE_DATE = "close_achieve_share_date";
    public static final String SHOW_USEABLEPERIOD_DATE = "show_useableperiod_date";

    /**
     * Non-final flags that start true; a change lives only in memory and resets to true when the
     * class is loaded in a new process.
     */
    public static boolean SHOW_DAILY_SHAREVIEW = true;
    public static boolean SHOW_REPORT_SHAREVIEW = true;
    public static boolean SHOW_ACHIEVE_SHAREVIEW = true;

    /**
     * All three identifiers share one value but are separate constants, so each can change without
     * the others.
     */
    public final static String APP_INDENTIFY = "12.100.000.0000";
    public final static String APP_VERSIONNAME = "12.100.000.0000";
    public final static String APPLY_BUSINESS_VERSION = "12.100.000.0000";

    public static final String APP_ID = "98";

    //对接云应用环境
    public final static String TPLUS_CLIENT_ID = "YOUR_CLIENT_ID";
    public final static String TPLUS_CLIENT_SECRET = "YOUR_CLIENT_SECRET";
    public final static String TPLUS_CLOUD_CHANNEL = "http://cloudproxy.example";
    public final static String TPLUS_CLOUD_GET_TOKEN_METHODNAME = "norrovan.EAP.GZQ.CSP.GetTPlusToken";

    // 是否使用云通道的登录方式
    public final static String TPLUS_CLOUD_CHANNEL_USE = "useCloudChannel";

    // REST请求的客户端类型
    public final static String TPLUS_REST_CLIENT_TYPE_KEY = "clientType";
    public final static String TPLUS_REST_CLIENT_TYPE_VALUE = "YOUR_CLIENT_TYPE_ID";

    /**
     * 60 * 60 * 1000 = 3600000 milliseconds in one hour; as a boxed Long it is not a compile-time
     * constant.
     */
    public static final Long HOUR_TO_MILLISECOND = 3600000L;
    /**
     * Reads HOUR_TO_MILLISECOND during class initialization. Because a boxed Long is not a
     * compile-time constant, this line has to stay below the field it copies, or it would read
     * null.
     */
    public static final Long MILLISECOND_TRANSFER = Constants.HOUR_TO_MILLISECOND;

    //警示信息
    public static final String Warning_CreditExceed = "credit_exceed";
    public static final String Warning_UseReceive = "use_receive";
    public static final String Warning_UsePayment = "use_payment";
    public static final String Warning_Type = "warning_type";

    //对接ciaApi
    public final static String TPLUS_CIA_APPKEY = "YOUR_CIA_APP_KEY";
    public final static String TPLUS_CIA_APPSECRET = "YOUR_CIA_APP_SECRET";

    //单据的BizCode
    public static final String BizCode_SaleOrder = "SA03";
    public static final String BizCode_ProPurchase = "PU03";
    public static final String BizCode_ProOrder = "PU02";
    public static final String BizCode_CustomerRecive = "CS08";
    public static final String BizCode_IncomeVoucher = "CS03";
    public static final String BizCode_CostVoucher = "CS02";
    public static final String BizCode_Receive = "ARAP01";
    public static final String BizCode_Payment = "ARAP02";
    /**
     * Bizcode_StrikeBalanceVoucher below extends the ARAP prefix, so a prefix test on "ARAP"
     * matches it as well as the receive and payment codes.
     */
    public static final String BizCode_SaleDelivery = "SA04";
    //销售发票
    public static final String Bizcode_SalesInvoice = "SA05";
    //零售单
    public static final String Bizcode_Retail = "RE10";
    //零售结算单
    public static final String Bizcode_RetailSettlement = "RE20";
    //核销单BizCode
    public static final String Bizcode_StrikeBalanceVoucher = "ARAP0303";

    // zip 文件扩展名
    public static final String FILE_UPLOAD_FIX = ".zip";
    /**
     * Both extensions include the leading dot, so they append straight to a base name: "data" +
     * FILE_POSTFIX gives "data.txt".
     */
    public static final String FILE_POSTFIX = ".txt";
    public static final String VERSION_CODE = "VERSION_CODE";
    public static final String USER_NAME = "user_name";
    public static final String PREF = "preferences";
    public static final String IS_CONNECT = "isCoonect";
    public final static String DEFAULT_NICKNAME = "游客";

    public static final String TPLUS_VERSION_PRO = "TPlusPro";
    public static final String TPLUS_VERSION_STD = "TPlusStd";
    public static final String TPLUS_VERSION_POP = "TPlusPop";

    public static final String BARCODE_PARAM = "barcode";

    public static final String DISPLAY_ROLE = "display_role";
    public static final String TPLUS_CLOUD_USRE_CACHE = "cloud_user_cache";

    // 用户角色
    public static final String ROLE_BOSS = "1";
    /**
     * Role codes are the strings "1" and "0", each paired with a display label; a role held as an
     * int must be converted to text before comparing.
     */
    public static final String ROLE_BOSS_DESC = "老板";
    public static final String ROLE_SALER = "0";
    public static final String ROLE_SALER_DESC = "业务员";

    /**
     * REQUEST_CODE, REQUEST_CODE_CATEGORY and REQUEST_CODE_CLIENT all equal 1, so a result handler
     * cannot tell those requests apart by code alone. The other codes are 2, 3, 4, 6, 1005 and
     * 10001, and all of them fit in the 16 bits that FragmentActivity accepts.
     */
    public static final int REQUEST_CODE = 1;		//业务单据,客户选择请求码
    public static final int BASICREFARCHIVESRE_QUESTCODE = 1005;		//返回基本档案动作请求
	public static final int REQUEST_CODE_CATEGORY = 1;
	public static final int REQUEST_CODE_CLIENT = 1;
	// 客户请求码
	public static final int REQUEST_CODE_CUSTOMER = 3;
	//商品选择的请求码
	public static final int REQUEST_CODE_GOODS = 2;
	//业务人员选择的请求码
	public static final int REQUEST_CODE_CLERKS = 4;
	// 日期范围请求码
	public static final int REQUEST_CODE_DATERANGE = 6;
    // 自定义请求码
    public static final int REQUEST_CODE_CUSTOM = 10001;

	// 回传
	public static final String CALL_BACK_PERSON = "person";
	/**
	 * Labels for data passed back with a result; the sending and receiving screens must use the
	 * same constant.
	 */
	public static final String CALL_BACK_FLAG = "call_back";
	public static final String CALL_BACK_GOODS = "goods";
	public static final String CALL_BACK_GOODS_RET = "goodsRet";
	public static final String CALL_BASIC_ARCHIVES = "basic_archives" ; //返回基本档案动作
	//基本档案 options选择的各项类型
	public static final String CALL_BACK_BASIC_ARCHIVES = "back_basic_archives" ; 
	public static final String CALL_BACK_ACCOUNT = "account";
	public static final String CALL_BACK_DEPARTMENT = "department";

	//银行账号类型
	public static final String  BANKACCOUNT_FIELD_TYPE = "BankAccounts";
	//结算方式类型
	public static final String  SETTLESTYLE_FIELD_TYPE = "SettleStyles";
	
	public static final String  CUSTOMER_FIELD_TYPE = "Customer";
	//业务单位id 为后台维护特定值
	public static final String BUSINESS_UNIT_SUPPLIER_CUSTOMER_ID = "228";
	//业务单位id 为后台维护特定值
	public static final String BUSINESS_UNIT_CUSTOMER_ID = "211";
	//业务单位id 为后台维护特定值
	public static final String BUSINESS_UNIT_SUPPLIER_ID = "226";
	
	// 业务单位
	public static final String BUSINESS_UNIT_SUPPLIER_CUSTOMER = "供应商/客户";
	/**
	 * These labels pair with the BUSINESS_UNIT_*_ID values by name only; nothing links them, so a
	 * new unit type needs both an id and a label.
	 */
	public static final String BUSINESS_UNIT_CUSTOMER = "客户";
	public static final String BUSINESS_UNIT_SUPPLIER = "供应商";
	
	public static final int    SHOPTYPE_CUSTOMER        = 1; //客户
	public static final int    SHOPTYPE_STORE        = 2; //仓库
	
	public final static String  PREE_BASE_URL        = "pree_base_url";

	//单头自定义项
	public static final String    VOUCHER_HEADER_ITEM_HANDLE        = "voucher_header_item_handle";//键
	public static final String    HASHMAP_PARAMS_NEED_HANDLE        = "hashmap_params_need_handle";//键

	public static final String    VOUCHER_SALEORDER  = "SaleOrder"; //销售订单
	public static final String    VOUCHER_SALEDELIVERY  = "SaleDelivery"; //销售出库
	
	/**
	 * Kept as a String, so it has to be parsed first (Integer.parseInt gives 10) before use as a
	 * number.
	 */
	public static final String    DEFAULT_INTERVAL      = "10";								//同步功能设置的检测频率默认值
	public final static String    GOODS_CONNECT_WAREHOUSEID        = "goods_connect_warehouseid";
	//关注客户的customerid
	public final static String    GOODS_CONNECT_CUSTOMERID        = "goods_connect_customerid";
	//同步功能：客户信息是否需要实时同步
	public final static String    PREE_SYNCHRONIZED_CUSTOMER_INFO        = "synchronized_customer_info";
	//同步功能：行程计划是否需要定时同步
	public final static String    PREE_SYNCHRONIZED_RUNSHOP_SCHEDULE        = "synchronized_runshop_schedule";
	//同步功能：门店浮窗是否显示
	public final static String    PREE_FLOATWINDOW_IS_SHOW        = "floatwindow";
	public final static String    PREE_USING_DISPLAY        = "using_display";
	//同步功能：行程计划浮窗是否显示
	public final static String    PREE_RUNSHOPALARM_FLOATWINDOW_IS_SHOW        = "runshop_alarm_floatwindow";
	//同步功能：客户信息自动更新时间
	public final static String    PREE_CHECK_CUSTOMER_UPDATE_INTERVAL        = "check_customer_update_interval";
	//同步功能：行程计划同步时间
	public final static String    PREE_CHECK_RUNSHOP_SCHEDULE_UPDATE_INTERVAL = "check_runshop_schedule_update_interval";
	/**
	 * Another code equal to 1, the same as REQUEST_CODE and SHOPTYPE_CUSTOMER; such values only
	 * need to be unique within the handler that checks them.
	 */
	public final static int		  RUNSHOP_MANAGER_GET_ADDRESS		= 1;			//获取行程管理的当前位置
	/**
	 * Uses the same numbering as SHOPTYPE, 1 for customer and 2 for store, but as separate
	 * constants that can drift apart.
	 */
	public static final int 	  RUNSHOP_TYPE_CLIENT			  = 1;
	public static final int		  RUNSHOP_TYPE_STORE		      = 2;
	//拍照临时变量
	public final static String    PREE_COMPRESS_PHOTO                     = "compress_photo";
	public final static String    PREE_CLIPPING_PHOTO                     = "clipping_photo";
	public final static String    PREFER_PRINT_SETTING_KEY 				  = "PREFER_PRINT_SETTING_KEY";  //SP的key 打印设置

	public static final String PHOTO_XML = "photo.xml";	//裁剪压缩缓存相册

	/**
	 * A bare directory name without a trailing separator, so a separator must be added before a
	 * file name is appended.
	 */
	public final static String    RUNSHOP_PHOTO_DIR							  = "RunShopPhotos";//行程计划拍照目录
	public static final String    ISAUTHREPORT    = "isAuthReport";
	public static final String    ISAUTHVOUCHER    = "isAuthVoucher";

	public static final String RECEIPTDETAILS = "receiptDetails";

	public static final String RECEIPTSORTDETAILS = "receiptSortDetailsList";    	// 单据信息包括单据排列顺序，该字段为单据排列顺序

	public static final String FROM_WHERE = "fromWhere";							// 判断从哪个界面跳转过来的
	
	public static final String INTENT_SEARCHCONTENT_KEY = "searchContent";			// 界面跳转传递搜索内容标识
	
	public static final String FIRST_USE_RECEIPT_SORT="first_use_receipt_sort";

	public static final String LAST_POSITION_PRE = "last_position_pre";
	
	public static final String SEARCHKEY="searchKey";
	
	public static final String ISSALEDESINGANDORDERTHESAME="isSaleDesignAndOrderTheSame";

	// 记录用户角色
	public static final String VIRTUAL_CHANGE_ROLE = "virtual_change_role";
	/**
	 * Ends in '/', so a file name can be appended directly: VIRTUAL_FILE_PATH + "a.json" gives
	 * "virtualData/a.json".
	 */
	public static final String VIRTUAL_FILE_PATH = "virtualData/";
	public static final String SETTING_NEW_FUNCTION = "setting_new_function";

	/**
	 * final fixes only the reference; entries can still be added or removed. HashMap.get returns
	 * null for a code with no entry, so callers need a fallback message.
	 */
	public static final Map<String, String> cloudChannelErrorMsg = new HashMap<>();
	/**
	 * Filled by the static block below, which runs after these field initializers because static
	 * initialization follows textual order.
	 */
	public static final Map<String, String> ciaErrorMsg = new HashMap<>();

	//上次的错误码key
	public static final String LAST_ERROR_MSG = "last_error_msg";



	static {
		cloudChannelErrorMsg.put("10101","连接服务器超时");
		cloudChannelErrorMsg.put("10107", "T+服务器网络不给力，请确认T+系统管理下云应用设置-服务器网络连接是否成功");
		cloudChannelErrorMsg.put("10104", "企业id不存在");
		cloudChannelErrorMsg.put("10106", "用户信息认证失败");
		// 10106, 10108 and T10108 all map to the same message, so the code with or without the T
		// prefix shows identical text.
		cloudChannelErrorMsg.put("10108", "用户信息认证失败");
		cloudChannelErrorMsg.put("10109", "服务器内部错误");
		cloudChannelErrorMsg.put("T10108", "用户信息认证失败");

		// 20119 and 20129 share one message, so the user sees the same text for either code.
		ciaErrorMsg.put("20119","用户名或密码错误");
		ciaErrorMsg.put("20129","用户名或密码错误");
		// The message asks the user to wait 15 minutes; nothing here enforces that wait.
		ciaErrorMsg.put("20024","验证错误次数超过上线,请15分钟后再次登录");

	}

    public static final String DOC_CUSTOMITEMS = "doc_custom_items";

    public static final String ACCOUNT_NUM = "account_num";

    //价格等级
    public static final String[] CUSTOMER_PRICE_GRADE_IDS = {"" , "440" , "105" , "56" , "27" , "383" , "1328" , "1329" , "1330" , "1331" , "1332" , "442" , "2366"};
    /**
     * Parallel to CUSTOMER_PRICE_GRADE_IDS above: both hold 13 entries, and the name at position i
     * belongs to the id at position i. An insert or removal has to happen in both arrays at the
     * same index.
     */
    public static final String[] CUSTOMER_PRICE_GRADE_NAMES = {"无价格等级" , "一级批发价" , "二级批发价" , "三级批发价" , "四级批发价" , "五级批发价" , "六级批发价" , "七级批发价" , "八级批发价" , "九级批发价" , "十级批发价" , "普通客户价" , "零售价"};

    //地址自动获取异常类型
    public static final int CRASH_EXCEPTION = 5;
    /**
     * CRASH_EXCEPTION 5 and NETWORK_EXCEPTION 3 are compared as plain ints and must stay distinct
     * for the two cases to be told apart.
     */
    public static final int NETWORK_EXCEPTION = 3;

    public static final String ACTIVITY_FINISH = "activity_finish";

    //百度地图刷新的间隔时间
    public static final int BAIDU_MAP_REFRESH_GAP = 120000;

    public static final String PREE_GOODS_SEARCH_IMAGE = "goods_search_image";
    public static final String PREE_GUIDE_SHOW_NEW = "guide_new";

    public static final String SYN_SIGN = "同步";

    public final static String LOGIN_TYPE = "login_type";
    public final static String LOGIN_TYPE_TPLUS = "login_type_tplus";
    public final static String LOGIN_TYPE_CLOUD = "login_type_cloud";

    /**
     * The "_1" suffix is part of each literal, so lookups must include it.
     */
    public static final String CLASS_ACCOUNT_DISTRICT = "district_1";
    public static final String CLASS_LINEGROUP = "linegroup_1";
    public static final String CLASS_INVENTORY = "inventory_1";
    public static final String CLASS_ACCOUNT = "account_1";
    public final static int VOICE_OPENED = 1;//签到提示语音开启

    /**
     * Together with VOICE_OPENED this forms a 1/0 switch; any other stored value matches neither
     * constant.
     */
    public final static int VOICE_UNOPENED = 0;//签到提示语音关闭
    
    public static final String SAVE_MESSAGE = "正在保存数据,请稍等...";
    
    public static final String SELECTED_CLIENTNAME = "clientname";
    public static final String SELECTED_CLIENTID = "clientid";

    public static final String UNAUDIT = "未审";

    /**
     * Non-final ints that start at 0 and are shared across the process; any writer changes them
     * for all readers.
     */
    public static int shape = 0;

    public static int notifiction_id = 0;

    //本地缓存数据库脚本版本号
    public static int DB_VERSION = 2;
    /**
     * A boxed Integer, so compare it with equals or unbox it, because == on Integer objects
     * compares identity.
     */
    public static final Integer ClientType = 1;

}
