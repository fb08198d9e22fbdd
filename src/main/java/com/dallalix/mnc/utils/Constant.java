/*
 * Holds the app's integer codes and string keys as static fields, grouped by the comment above
 * each block: native error codes, SDK notification codes, message codes, play states, camera
 * commands, codec and display modes, Activity request and result codes, and storage paths. The
 * static final ints and Strings are compile-time constants, so classes using them copy the values
 * when compiled and must be rebuilt after a change. Numbers are unique only within a group; 12 is
 * a play state, a message code and a result code, so read a code against its own group. The few
 * non-final fields can be reassigned at runtime.
 */
package com.dallalix.mnc.utils;

/**
 * 全局常量
 * 
 */
public class Constant
{
	//* 播放权限*//
	public static final int CSERR_PLAY_INDEX_TOO_BIG = 10316;  //播放索引过大
	/**
	 * This and 10316 are five-digit values, far above the hundreds-based groups below, so they
	 * cannot collide with those codes.
	 */
	public static final int CSERR_NVR_TABLE_INADEQUATE = 10392; //nvr级联播放表格不足，即超过最大上限值
	
	//* 设备列表请求错误 *//
	public static final int CSERR_QUERY_DVC = 200;
	/**
	 * Equals CSERR_QUERY_DVC (200): the group base doubles as its first error, the same pattern
	 * the play, PTZ and login groups follow.
	 */
	public static final int CSERR_QRDVC_PRMT = CSERR_QUERY_DVC;  /* 无效参数 */
	/**
	 * The remaining device-query codes span 210 to 224 but are declared out of numeric order (216
	 * before 215, 223 before 220), so look them up by value; 214 and 217 to 219 have no constant.
	 */
	public static final int CSERR_QRDVC_REMAIN = 210;  /* 未知的 	QR_DVC */
	public static final int CSERR_QRDVC_GET_SND=211;  /* 创建发送节点失败 */
	public static final int CSERR_QRDVC_LCL_DVC_PRMT=212;  /* 无效的本地设备 */
	public static final int CSERR_QRDVC_PLT_DVC_PRMT=213;  /* 无效的平台设备 */
	public static final int CSERR_QRDVC_GET_CLT=216; /* 申请调度信息块失败 */
	public static final int CSERR_QRDVC_NO_USER=215;  /* 用户平台设备不存在 */
	public static final int CSERR_QRDVC_TOTALDVC_NOT_GET = 223;  /* 平台设备总数未获取 */
	public static final int CSERR_QRDVC_GET_DEVC_INFO_TIMEOUT = 220;  /* 获取设备信息函数超时 */
	public static final int CSERR_QRDVC_CNT_NOT_GET=222;  /* 未获取平台设备数 */
	public static final int CSERR_QRDVC_DVC_NOT_FIND=224;  /* 平台设备不存在 */
	public static final int CSERR_QRDVC_DVC_NOT_INIT=221;  /* 未初始化平台设备表 */
	
	/*----------------------------------------------------------------------------
		错误码(FPUNO: FindPUNo 查找设备号)
	-------------------------------------------------------------------------------*/
	public static final int CSERR_FPUNO_PTR_NUL=310;  /* 指针为空 */
	/**
	 * With 310 above, these FindPUNo codes take 310 to 314, directly after the play codes 300 to
	 * 309.
	 */
	public static final int CSERR_FPUNO_DVC_CNT_ZERO=311;  /* 平台设备数为0 */
	public static final int CSERR_FPUNO_DVC_PTR_NUL=312;  /* 平台设备表指针为空 */
	public static final int CSERR_FPUNO_DVC_NOT_FIND=313;  /* 平台设备不存在 */
	public static final int CSERR_FPUNO_NO_USERDVC=314;  /* 用户无此设备的操作权限 */
	public static final int CSERR_PLAY_TABLE_MAX = 315; /*播放表最大上限*/
	public static final int CSERR_IPC_VIDEO_FORMAT_NOT_SUPPORT = 320;
	public static final int CSERR_IPC_VIDEO_NAT_FAILE = 330;
	

	/* 播放 */
	public static final int CSERR_PLAY = 300;
	public static final int CSERR_PLAY_MSG_PRMT = CSERR_PLAY;  /* 无效的通知服务暂停码流通知消息的参数 */
	public static final int CSERR_PLAY_SWC_PRMT = 301;  /* 	  无效的交换节点参数 */
	public static final int CSERR_PLAY_FIND_PUNO = 302;  /* 	查找平台设备号失败 */
	public static final int CSERR_PLAY_PUT_PUNO = 303;  /* 	保存平台设备号失败 */
	public static final int CSERR_PLAY_REQ_MAX = 304;  /* 	请求播放达到最大值*/
	public static final int CSERR_PLAY_SVR_RSP = 305;  /* 流媒体服务器无响应*/
	public static final int CSERR_PLAY_GET_CLT = 306;  /* 					申请调度信息块失败 */
	public static final int CSERR_PLAY_GET_PLYID = 307;  /* 					申请回放ID失败 */
	public static final int CSERR_PLAY_NODE_LOSE = 308;  /*              流媒体服务器断线 */
	public static final int CSERR_PLAY_VSADP = 309;  /*                视频流修改交换节点地址失败 */
	/**
	 * The play codes jump from 309 to 340 and then 360; 310 to 315, 320, 330 and 350 to 352 belong
	 * to the FindPUNo, IPC and TSPS constants, so a new 3xx code must avoid all of them.
	 */
	public static final int CSERR_PLAY_GET_RSLN = 340;  /*              与视频解码器分辨率不同*/	
	public static final int CSERR_PLAY_TASK_CREATE = 360; /*播放线程创建失败*/
	public static final int CSERR_PLAY_NEW_FRMBUF = 361; /*帧缓冲区申请内存失败*/
	public static final int CSERR_PLAY_PRE_PLAYING = 362; /*播放预处理仍在解码处理状态*/
	public static final int CSERR_PLAY_TASK_RUNNING = 363; /*播放线程正在执行*/
	public static final int CSERR_PLAY_QUICKEY = 364;/*播放线程快键存在*/

	/* 云台 */
	public static final int CSERR_PTZ = 400;
	public static final int CSERR_PTZ_MSG_PRMT = CSERR_PTZ;  /* 无效的云台控制消息参数 */
	public static final int CSERR_PTZ_PTZ_PRMT = 401;  /* 无效的云台控制参数 */
	public static final int CSERR_PTZ_FIND_PUNO = 402;  /* 查找平台设备号失败 */
	public static final int CSERR_PTZ_PUT_PUNO = 403;  /* 保存平台设备号失败 */
	public static final int CSERR_PTZ_POST_MSG = 404;  /* 投递云台控制消息失败 */
	public static final int CSERR_PTZ_CMD_OPT = 405;  /* 云台控制停止指令与其它指令互斥*/
	public static final int CSERR_PTZ_GET_CLT = 406;  /* 申请调度信息块失败 	*/
	
	
	/*域名错误*/
	public static final int DOMAIN_ERROR= 17;
	
	/* error code2 */
	public static final int CS_MSG_BEGIN = 7000;
	/**
	 * From 7010 on, each action owns a block of ten, with success at the round value and failure
	 * one above (7030 start play succeeded, 7031 failed); connect and disconnect instead use 7001
	 * to 7004.
	 */
	public static final int CS_MSG_CONNECT_CS_SUCCESS = 7001;/* 连接服务器成功 */
	public static final int CS_MSG_CONNECT_CS_FAILED = 7002;/* 连接服务器失败 */
	public static final int CS_MSG_DIS_CONNECT_CS_SUCCESS = 7003;/* 去连接服务器成功 */
    public static final int CS_MSG_DIS_CONNECT_CS_FAILED = 7004;/* 去连接服务器失败 */
    public static final int CS_MSG_DIS_CONNECT_NTF = 7005;/**< 	去	注册结果的通知 */
    public static final int CS_MSG_GET_DEVICE_SUCCESS = 7010;/* 发送获取设备请求成功 */
    public static final int CS_MSG_GET_DEVICE_FAILED = 7011;/* 发送获取设备请求失败 */
    public static final int CS_MSG_DEVICE_INFO_NTY = 7012;/* 	查询设备数通知 */
    public static final int CS_MSG_GET_DEVICE_INFO_SUCCESS = 7020;/* 获取设备数 */
    public static final int CS_MSG_GET_DEVICE_INFO_FAILED = 7021;/* 获取设备数失败 */
    public static final int CS_MSG_START_PLAY_SUCCESS = 7030;/* 	开始播放成功 */
    public static final int CS_MSG_START_PLAY_FAILED = 7031;/* 开始播放失败 */
    public static final int CS_MSG_RECV_ZERO_DATA_FROM_SRV = 7032;/* 	连接到服务端，但没有收到数据事件 */
    public static final int CS_MSG_STOP_PLAY_SUCCESS = 7040;/* 	去停止播放成功 */
    public static final int CS_MSG_STOP_PLAY_FAILED = 7041;/* 去停止播放失败 */
    public static final int CS_MSG_PTZ_CONTROL_SUCCESS = 7050;/* 	云台控制成功 */
    public static final int CS_MSG_PTZ_CONTROL_FAILED = 7051;/* 云台控制失败 */
    public static final int CS_MSG_GET_DATA_TIME_OUT = 7060;/* 	没有获取到数据返回 */
    public static final int CS_MSG_GET_DVCID_SUCCESS = 7070;
    public static final int CS_MSG_GET_DVCID_FAILED = 7071;
    
    /*view size, 大小变化的消息*/
    public static final int CS_MSG_VIDEO_SIZE_NTF = 7080; 
    
    
    /**
     * Zero is the unknown mode, so an int field left at its Java default of 0 reads as
     * TRANS_MODE_UNKOWN, not as UDP.
     */
    public static final int TRANS_MODE_UNKOWN = 0;  /* 未知模式 */
	public static final int TRANS_MODE_UDP = 1;     /* UDP 传输 */
	public static final int TRANS_MODE_TCP = 2;     /* TCP 传输 */
	public static final int TRANS_MODE_KWTP = 3;    /* KWTP 传输, NAT 穿越场景*/ 
	  
	
	
    /**
     * STR_VER ends with an equals sign and STR_PARAM begins with an ampersand, so text joined
     * between them in that order becomes the value of the parameter STR_VER opens.
     */
    public static final String STR_VER = "/mvcs/ver=201406&puc=";
    public static final String STR_PARAM = "&mda=3&tsf=2&cac=0&nam=abcde";
    public static final String STR_HTTP = "http://";
    public static final String STR_COLON = ":";
    public static final String STR_LINE = "-";
	
	/**
	 * Lookups match these string values, not the field names, so a field can be renamed freely but
	 * changing its text changes the key it addresses.
	 */
	public static final String USER_INFO_KEY = "userlogininfo";
	public static final String NET_INFO_KEY = "net_info";
	public static final String RECV_DATA_KEY = "recv_data";
	public static final String LOSE_DATA_KEY = "lose_data";
	public static final String PLAY_STATE_KEY = "play_state";
	public static final String HOST_PORT_KEY = "host_port";
	public static final String STEP_LENGTH = "step_length";
	public static final String SERVER_TYPE = "server_type";
	/**
	 * The only negative int in this class, so it can never equal any other code defined here.
	 */
	public static final int    MEANINGLESS_NUMBER = -10000;  /* 无意义 */
	
	
	/*User INfo*/
	public static final String KEY_ALIAS_NAME = "aliasname";
	public static final String KEY_REGTYPE = "registertype";
	public static final String KEY_USERNAME = "username";
	public static final String KEY_PASSWORD = "password";
	public static final String KEY_AUTOLOGIN = "autologin";
	public static final String KEY_IPADDRESS = "ipaddress";
	public static final String KEY_PORT = "port";
	public static final String KEY_URL = "url";
	
	
	
   /*返回的播放状态*/
	public static final int PLAY_STATE_IDLE = 0; /*空闲*/
	
	/**
	 * Play states are sparse (0, 10 to 12, 30 and 100), so code handling them needs an explicit
	 * case per value rather than range tests.
	 */
	public static final int PLAY_STATE_DECFAIL = 10;   /*解码错误*/
    public static final int PLAY_STATE_DECOUTSIZE = 11; /*解码错误*/
    public static final int PLAY_STATE_RSINCHANGE = 12; /*码流的分辨率改变*/
    public static final int PLAY_STATE_NETRCVZERO = 30; /*接收码流为0*/
    
   
    public static final int PLAY_STATE_NORMAL = 100; /*表示连接OK*/


	/*MSG*/
	public static final int MSG_CONNECT_CS_SUCCESS = 0;
	public static final int MSG_OSP_OVER_FLOW = 1;
	public static final int MSG_CLOSE_PROGRESS = 2;
	public static final int MSG_GET_DEVICE_COUNT = 3;
	public static final int MSG_GET_DEVICE_PAGE = 4;
	public static final int MSG_CHECK_VERSION = 5;
	public static final int MSG_CONNECT_CS_FAILED = 6;
	
	
	public static final int MSG_GETTING_DEVICE_FAIL = 7; /*报告获取设备列表失败，此时要提示用户重新获取*/
	/**
	 * 101 to 103 here equal CSERR_LNPSWD, CSERR_LNSVR_IP and CSERR_LNSVR_PORT, and 120 below
	 * equals CSERR_TCP_ERROR, so message codes and login errors must not be handled in one switch;
	 * note 103 is declared before 102.
	 */
	public static final int MSG_CREATE_TCP_ERROR = 101;  /*socket创建失败，可能是网络状况不佳*/
	public static final int MSG_DOMAIN_ERROR = 103;      /*输入的域名有错*/
	public static final int MSG_GET_DEVICE_ERROR = 102;  /*获取设备以失败*/
	public static final int MSG_NOT_SUPPORT_PTZ_CONTROL = 120;  /*不支持云台控制的编码器*/
	public static final int MSG_DISCONNECT_FROM_SERVER = 51;
	public static final int MSG_UPDATE_NET_INFO = 50;
	
	/**
	 * This NVR playback block uses 116 to 125 in mixed order and includes RESULT_CODE_EXIT_PLAY,
	 * which is an Activity result code, not a message code.
	 */
	public static final int MSG_STATE_PLAY_RECORD_CHANGED = 125;  /*nvr回放状态发生变化*/
	/**
	 * 12 also equals PLAY_STATE_RSINCHANGE and MSG_STOP_PLAY_SUCCESS; among result codes it fills
	 * the gap between RESULT_CODE_STOP_PLAY (11) and RESULT_CODE_EXIT_FULL_SCREEN (13).
	 */
	public static final int RESULT_CODE_EXIT_PLAY = 12;  /*nvr回放时，停止请求之后，停止播放*/
	public static final int MSG_START_PLAY_RECORD_FAIL = 124;   /*请求回放失败*/
	public static final int MSG_RECQUERY_RECORD_FAIL = 123;  /*连续查询回放状态失败*/
	public static final int MSG_RECQUERY_RECORD_SUCCESS = 122;  /*连续查询回放状态成功*/
	public static final int MSG_NET_DISCONNECT = 121;   /*网络断开连接*/
	public static final int MSG_LOGIN_TIMEOUT = 118;   /*重连超时*/
	public static final int MSG_UPDATE_STREAM_RECORD_STATE = 119;  /*刷新流的录像状态*/
	public static final int MSG_PLAY_INFO = 116;   /*播放界面下的头部信息变化*/
	public static final int MSG_AUTO_LOGIN = 117;   /*用于重新连接服务器*/

	
	/*get the start state*/
	public static final int MSG_START_PLAY_SUCCESS = 10;
	/**
	 * Start and stop outcomes take 10 to 13, success even and failure odd; 14 and 15 below pick
	 * the channel layout.
	 */
	public static final int MSG_START_PLAY_FAIL = 11;
	
	public static final int MSG_STOP_PLAY_SUCCESS = 12;
	public static final int MSG_STOP_PLAY_FAIL = 13;
	
	public static final int MSG_SINGLE_CHANNEL = 14;  /*单通道播放*/
	public static final int MSG_MULTI_CHANNEL = 15;  /*多通道播放*/
	
	public static final int DEVICE_TOTAL_NUM_MAX_VALUE = 128;
	
	/**
	 * Codes 108 to 114 for fragment, bar, channel, arrow animation and reconnect are declared out
	 * of order; 111 and 115 have no constant.
	 */
	public static final int MSG_CHANGE_CHANNEL_VIDEO = 110;
	public static final int MSG_CHANGE_FRAGMENT = 108;
	public static final int MSG_SHOW_HIDE_FULLSCREEN_BAR = 109;
	
	public static final int SHOW_ARROW_ANIMATION = 113;
	public static final int HIDE_ARROW_ANIMATION = 114;
	public static final int MSG_EXIT_FULL_SCREEN = 42;
	public static final int MSG_CHANGE_BUTTON_BAR_STATE = 31;

	public static final int RECONNECT_SERVER_ING = 112;

	/**
	 * Camera commands are sparse and not in numeric order: directions 1 to 4, zoom 7 and 8,
	 * brightness 17 and 18, capture 19 and centre 45.
	 */
	public static final int CAM_COMMAND_MOVEUP = 1;
	public static final int CAM_COMMAND_MOVEDOWN = 2;
	public static final int CAM_COMMAND_MOVELEFT = 3;
	public static final int CAM_COMMAND_MOVERIGHT = 4;
	
	public static final int CAM_COMMAND_BRIGHTUP = 17;
	public static final int CAM_COMMAND_BRIGHTDOWN = 18;
	public static final int CAM_COMMAND_ZOOMOUT = 7;
	public static final int CAM_COMMAND_ZOOMIN = 8;
	public static final int CAM_COMMAND_CAPTURE = 19;
	public static final int CAM_COMMAND_CENTER = 45;
	
	
	/* set the TSP error */
	public static final int CSERR_START_TSPS = 350;
	public static final int CSERR_STOP_TSPS = 351;
	public static final int CSERR_VAU_VID_START_FAIL = 352;
	
	
	/* login*/
	public static final int CSERR_LOGIN = 100;
	public static final int CSERR_LNUSER = CSERR_LOGIN;  /* 无效的用户名 */
	public static final int CSERR_LNPSWD = 101;  /* 无效的密码 */
	public static final int CSERR_LNSVR_IP = 102;  /* 无效的服务器 	IP */
	public static final int CSERR_LNSVR_PORT = 103;  /* 无效的服务器 	端口 */
	public static final int CSERR_MAX_CLIENT = 104;  /* 登录设备服务达到最大值 */
	public static final int CSERR_NO_CLIENT = 106;  /* 该网络下设备无客户端登陆 */
	public static final int CSERR_MAX_USER = 110;   /* 登录用户达到最大值 */
	public static final int CSERR_TCP_ERROR = 120;
	public static final int CSERR_SEVER_DISCONNECT = 130;
	
	public static final int USER_INFO_ERROR = 14041;   /* 用户名和密码错误 */
	
	/*from MVC ERROR*/
	
	public static final int CS_MVCERR_USER_ISNOT_EXISTED = 48015;
	/**
	 * MVC codes mix 1xxxx and 4xxxx values: 10131, 18170, 18172 and 18173 beside 48006 and 48015;
	 * 18171 has no constant.
	 */
	public static final int CS_MVCERR_LOGIN_DISABLE = 10131;
	public static final int CS_MVCERR_GETDVCREQ_CONNECT_SVR = 18170;
	public static final int CS_MVCERR_GETDVCREQ_TIMEOUT = 18172;
	public static final int CS_MVCERR_GETDVCREQ_SVR_NACK = 48006;
	public static final int CS_MVCERR_GETDVCREQ_POST_TO_SVR = 18173;
	
	
	/* Files PATH */
	public static final String STRLOCALCONFIG = "localconfig";
	public static final String STRSTREAMWAY = "streamWay";

	public static final String STREAM_MAP_PORT = "MvsStreamMapPort";
	public static final String STREAM_LOCAL_PORT = "MvsStreamLocalPort";
	public static final String CONNECT_MAP_PORT = "MvsConnectMapPort";
	public static final String CONNECT_LOCAL_PORT = "MvsConnectLocalPort";
	public static final String NVR_LOCAL_IP = "NvrLocalIp";
	/**
	 * These three data files and the capture, record and crash folders all begin with the same
	 * text as NEW_NVR_PATH, so moving that folder means editing each of these strings as well.
	 */
	public static final String DEVICELIST_RELATIVE_PATH = "/NVR/deviceslist.dat";
	public static final String SERVERLIST_RELATIVE_PATH = "/NVR/devicesserver_list.dat";
	public static final String SELECTDEVICELIST_RELATIVE_PATH = "/NVR/selectdevices_list.dat";
	public static final String ENCRYPTION_SEED = "ENCRYPTION_SEED_PLACEHOLDER";
	
	
	/**
	 * Codec IDs run 0 to 10 plus 12, declared out of numeric order; 11 has no constant, and 9
	 * marks an unknown codec in the middle of the range rather than at its end.
	 */
	public static final int KD_H264 = 0;
	public static final int KD_MP4 = 1; /* mpeg4 */
	public static final int KD_ADPCM = 2;
	public static final int KD_G711A = 3;
	public static final int KD_G711U = 4;
	public static final int KD_G729 = 5;
	public static final int KD_AMR = 6;
	public static final int KD_AAC = 7;
	public static final int KD_AACLC_PCM = 12;
	public static final int KD_MP3 = 8;  
	public static final int KD_UNKOWN = 9;  
	public static final int KD_AMR_NB = 10;
	
	
	public final static String APP_FIRST_START="FIRST_START";
	public final static String APP_SILENT_PREFERENCES_NAME = "silent.preferences";

	/* save to sdcard */
	public static String CAPTURE_PATH = "/NVR/capture/";
	/**
	 * Not final, so these folders are plain fields any class may reassign at runtime, and readers
	 * see the current value instead of one copied in at compile time.
	 */
	public static String RECORD_PATH = "/NVR/record/";
	public static String CRASH_PATH = "/NVR/crash/";
	public static String OLD_NVR_PATH = "/dallalix/";
	public static String NEW_NVR_PATH = "/NVR/";
	
	/**
	 * Asset URLs load HTML packaged inside the APK: an English and a Chinese page each for help
	 * and for the privacy policy.
	 */
	public static final String ABOUT_HELP_URL_EN = "file:///android_asset/help/en/iPhoneDefault_en.html";
	public static final String ABOUT_HELP_URL_CN = "file:///android_asset/help/cn/default.html";
	public static final String ABOUT_PRIVACY_POLICY_URL_CN = "file:///android_asset/policy/policy_cn.html";
	public static final String ABOUT_PRIVACY_POLICY_URL_EN = "file:///android_asset/policy/policy_en.html";
	
	
	// for Activity
	public static final int REQUEST_CODE_START_PLAY = 1;
	/**
	 * Result codes 11 to 15 are contiguous and distinct from the request codes 1 to 3, so a result
	 * handler can tell both apart.
	 */
	public static final int RESULT_CODE_STOP_PLAY = 11;
	public static final int RESULT_CODE_EXIT_FULL_SCREEN = 13;
	public static final int RESULT_CODE_SET_SERVER_COMPLETED = 14;
	public static final int RESULT_CODE_PLAY_TIME_OUT = 15;

	
	public static final String NDK_TAG = "NcSdk";
	
	//for other
	public static final String MNC_APK_VERSION_INFO_URL = "http://updates.example/mnc/android/mnc_version_info.xml";
	public static final String PORT_CONFIG_XML_CONNECTCFG = "connectcfg";

	//for video window
	public static final int REQUEST_CODE_FULL_SCREEN = 2;
	/**
	 * Request codes 1 to 3 are all positive, as startActivityForResult delivers a result only for
	 * a non-negative code.
	 */
	public static final int REQUEST_CODE_SET_SERVER = 3;
	/**
	 * Display modes start at 1, so a zero default matches none of them.
	 */
	public static final int DISPLAY_MODE_ORIGIN = 1;     /* 显示原始尺寸 */
	public static final int DISPLAY_MODE_RATIO_FULL = 2; /* 等比例放大裁剪 */
	public static final int DISPLAY_MODE_RATIO_FULL_CUT = 3;  /* 等比例放大，边缘裁剪 */
	public static final int DISPLAY_MODE_FULL = 4;    /* 完整显示 */
	
	/**
	 * These fill 126 to 134 with 130 skipped, continuing the message block that ends at 125 above.
	 */
	public final static int MSG_CHECK_VERSION_ING = 129;
	public final static int MSG_PLAY_DATA_TRAFFIC_INFO = 131; //播放数据流量信息
	public final static int MSG_UPDATE_NVR_SUCC = 132;  //刷新nvr正常
	public final static int MSG_UPDATE_NVR_FAIL = 133;
	public final static int MSG_PROGRESS_OF_UPDATE = 134;
	public final static int MSG_GET_NVR_CONFIG_PORT_FAIL = 126;  /* 获取网管配置端口失败*/
	public final static int MSG_STAUDIO_CALL_SUCCESS = 127;
	public final static int MSG_STAUDIO_CALL_FAIL = 128;
	
	/**
	 * Not final, so unlike DEVICE_TOTAL_NUM_MAX_VALUE this limit can be changed at runtime and is
	 * read fresh on each use.
	 */
	public static int MAX_VIDEO_SOURCE = 36;
	
	
}
