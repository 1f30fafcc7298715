/*
 * Receives the TestResult that IdCard fills after a successful card read.
 */
package com.prinono.desktopComputer.idCardRecognition;

import com.prinono.desktopComputer.entity.TestResult;

/*
*   读取身份证成功后的回调
* */
public interface IdCardCall {
    void readSuccess(TestResult testResult);
}
