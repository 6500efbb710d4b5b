package common.core;

/**
 * 服务器地址等配置，应用启动时由字符串资源设置
 */
public class Constants {
	public static String BASE_HOST;// 服务器ip
	public static String BASE_PORT;// 服务器端口
	public static String OPERATIONCENTER_URL;// 运营中心地址
	public static String ATTMENT_PATH;// 附件路径
	public static String IMAGE_PATH;// 图片路径
	public static String BASE_URL;// 请求接口的基础路径 https://ip:port
}
