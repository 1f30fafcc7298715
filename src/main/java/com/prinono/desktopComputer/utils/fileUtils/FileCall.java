/*
 * Callback interface that reports an upload outcome through one success and one failure method.
 */
package com.prinono.desktopComputer.utils.fileUtils;

public interface FileCall {

    void uploadSuccess();
    void uploadFail();
}
