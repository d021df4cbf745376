package app.net.callback;

/**
 * 网络回调函数
 */

public interface ResponseHandler extends NetCallback{
}
