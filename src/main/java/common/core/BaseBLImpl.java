/*
 * Base for business classes; each subclass constructor assigns remoteDao, which that subclass's
 * methods then share.
 */
package common.core;

/**
 * 业务层基类，子类在构造时设置访问服务器的 remoteDao
 */
public class BaseBLImpl {
	protected BaseRemoteDaoImpl remoteDao;
}
