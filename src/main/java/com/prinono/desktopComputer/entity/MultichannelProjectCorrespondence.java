/*
 * Holds a total project number, a total project name and an integer language code as one
 * serializable record. Each value is read and written only through its plain getter and setter,
 * with no checks or links between them.
 */
package com.prinono.desktopComputer.entity;

import java.io.Serializable;

public class MultichannelProjectCorrespondence implements Serializable {
    /**
     * Both strings start empty rather than null, so a new instance can be read without a null
     * check; a setter can still store null over that default.
     */
    private String totalProjectNumber = "";
    private String totalProjectName = "";
    /**
     * Starts at 0; setLanguage accepts any int, and no code here gives the values a meaning.
     */
    private int language = 0;

    /**
     * 得到总项目编号
     * @return
     */
    public String getTotalProjectNumber() {
        return totalProjectNumber;
    }

    /**
     * 设置总项目编号
     * @param totalProjectNumber
     */
    public void setTotalProjectNumber(String totalProjectNumber) {
        this.totalProjectNumber = totalProjectNumber;
    }

    /**
     * 得到总项目名称
     * @return
     */
    public String getTotalProjectName() {
        return totalProjectName;
    }

    /**
     * 设置总项目名称
     * @param totalProjectName
     */
    public void setTotalProjectName(String totalProjectName) {
        this.totalProjectName = totalProjectName;
    }

    /**
     * 得到语言
     * @return
     */
    public int getLanguage() {
        return language;
    }

    /**
     * 设置语言
     * @param language
     */
    public void setLanguage(int language) {
        this.language = language;
    }
}
