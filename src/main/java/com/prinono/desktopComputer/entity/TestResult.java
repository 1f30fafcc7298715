/*
 * A serializable holder for one detection record: the tested person's identity-card details or pet
 * details, the sample and project identifiers, start and end times, the raw C and T values, curve
 * data and the reported result. It has no logic of its own, and each of its 34 fields is read and
 * written through a plain getter and setter pair. Callers fill an existing instance in place;
 * IdCard, for example, writes only the person fields after a card read. Most String fields start
 * as empty strings, so reading one before it is set yields "" rather than null.
 */
package com.prinono.desktopComputer.entity;

import java.io.Serializable;

public class TestResult implements Serializable {

    /**
     * Fields initialised to "" here never read as null unless a caller explicitly passes null to
     * the setter.
     */
    private String serialNumber = ""; //序列号
    private String projectNumber = ""; //检测项目编号
    /**
     * Int fields without an initialiser, such as this one, the pet ints and userId, read as 0
     * until set.
     */
    private int sampleType; //样品类型
    private String sampleId = ""; //样本号
    private String detectionName = ""; //检测人姓名
    /**
     * IdCard sets this to 1 or 2 from the card's sex text, or to 0 when the text matches neither;
     * it is also 0 when no card was read.
     */
    private int detectionGender;
    private String detectionNational = ""; //检测人民族
    /**
     * IdCard stores the card's digit string here with two dashes inserted, so eight digits become
     * a four-two-two grouped string.
     */
    private String detectionBirthday = ""; //检测人出生日期
    private String detectionAddress = ""; //检测人地址
    /**
     * IdCard copies this from the card text as read, with no check on length or format.
     */
    private String detectionIdCard = ""; //检测人身份证号
    /**
     * IdCard fills this from element 14 of the colon-split card text, stored as that text without
     * further decoding.
     */
    private String detectionProfilePicture = ""; //检测人头像照片
    private String detectionPhoto = ""; //位置照片
    private String hostName = ""; //主机名称
    private String petName = ""; //检测宠物名称
    private int petGender;
    private int petSpecies; //检测宠物种类
    private int petAge; //检测宠物年龄
    private String results = ""; //检测结果
    /**
     * Unlike most String fields this one has no initialiser, so it stays null until set;
     * masterProjectName and tc behave the same way.
     */
    private String resultIllustrate; //检测结果说明
    private String relativeSubprojectName = ""; //子子项目名称
    private String testStartTime = ""; //检测开始时间
    /**
     * Object references with no default; getProps and getReferenceRange return null until a caller
     * sets them.
     */
    private SubprojectDetails props; //试验属性
    private ReferenceRange referenceRange; //参考范围
    private String formula = ""; //公式
    /**
     * The accessors for this field and tValue are getCValue/setCValue and getTValue/setTValue,
     * with a capital letter after get and set.
     */
    private String cValue = ""; //C值
    private String tValue = ""; //T值
    /**
     * The setter does no range check, so values other than 0 and 1 are stored unchanged.
     */
    private int manual = 0; //是否要手动点击，0：关闭，1：打开
    private String operator = ""; //操作者
    /**
     * No initialiser, so this reads as null until set, unlike relativeSubprojectName, which starts
     * as "".
     */
    private String masterProjectName; //主子项目名称
    private String testEndTime = ""; //检测结束时间
    private String curveData = ""; //检测数据
    private String totalProjectNumber = ""; //项目编号
    /**
     * No initialiser and no comment on its meaning; it reads as null until setTc is called.
     */
    private String tc;
    /**
     * Defaults to 0 until setUserId is called.
     */
    private int userId;

    public String getMasterProjectName() {
        return masterProjectName;
    }

    public void setMasterProjectName(String masterProjectName) {
        this.masterProjectName = masterProjectName;
    }

    public String getResultIllustrate() {
        return resultIllustrate;
    }

    public void setResultIllustrate(String resultIllustrate) {
        this.resultIllustrate = resultIllustrate;
    }

    public SubprojectDetails getProps() {
        return props;
    }

    public void setProps(SubprojectDetails props) {
        this.props = props;
    }

    public ReferenceRange getReferenceRange() {
        return referenceRange;
    }

    public void setReferenceRange(ReferenceRange referenceRange) {
        this.referenceRange = referenceRange;
    }

    public String getTc() {
        return tc;
    }

    public void setTc(String tc) {
        this.tc = tc;
    }

    public String getDetectionName() {
        return detectionName;
    }

    public void setDetectionName(String detectionName) {
        this.detectionName = detectionName;
    }

    public int getDetectionGender() {
        return detectionGender;
    }

    public void setDetectionGender(int detectionGender) {
        this.detectionGender = detectionGender;
    }

    public String getDetectionNational() {
        return detectionNational;
    }

    public void setDetectionNational(String detectionNational) {
        this.detectionNational = detectionNational;
    }

    public String getDetectionBirthday() {
        return detectionBirthday;
    }

    public void setDetectionBirthday(String detectionBirthday) {
        this.detectionBirthday = detectionBirthday;
    }

    public String getDetectionAddress() {
        return detectionAddress;
    }

    public void setDetectionAddress(String detectionAddress) {
        this.detectionAddress = detectionAddress;
    }

    public String getDetectionIdCard() {
        return detectionIdCard;
    }

    public void setDetectionIdCard(String detectionIdCard) {
        this.detectionIdCard = detectionIdCard;
    }

    public String getDetectionProfilePicture() {
        return detectionProfilePicture;
    }

    public void setDetectionProfilePicture(String detectionProfilePicture) {
        this.detectionProfilePicture = detectionProfilePicture;
    }

    public String getDetectionPhoto() {
        return detectionPhoto;
    }

    public void setDetectionPhoto(String detectionPhoto) {
        this.detectionPhoto = detectionPhoto;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getPetName() {
        return petName;
    }

    public void setPetName(String petName) {
        this.petName = petName;
    }

    public int getPetGender() {
        return petGender;
    }

    public void setPetGender(int petGender) {
        this.petGender = petGender;
    }

    public int getPetSpecies() {
        return petSpecies;
    }

    public void setPetSpecies(int petSpecies) {
        this.petSpecies = petSpecies;
    }

    public int getPetAge() {
        return petAge;
    }

    public void setPetAge(int petAge) {
        this.petAge = petAge;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getProjectNumber() {
        return projectNumber;
    }

    public void setProjectNumber(String projectNumber) {
        this.projectNumber = projectNumber;
    }

    public int getSampleType() {
        return sampleType;
    }

    public void setSampleType(int sampleType) {
        this.sampleType = sampleType;
    }

    public String getSampleId() {
        return sampleId;
    }

    public void setSampleId(String sampleId) {
        this.sampleId = sampleId;
    }

    public String getResults() {
        return results;
    }

    public void setResults(String results) {
        this.results = results;
    }

    public String getRelativeSubprojectName() {
        return relativeSubprojectName;
    }

    public void setRelativeSubprojectName(String relativeSubprojectName) {
        this.relativeSubprojectName = relativeSubprojectName;
    }

    public String getTestStartTime() {
        return testStartTime;
    }

    public void setTestStartTime(String testStartTime) {
        this.testStartTime = testStartTime;
    }

    public String getTestEndTime() {
        return testEndTime;
    }

    public void setTestEndTime(String testEndTime) {
        this.testEndTime = testEndTime;
    }

    public String getCurveData() {
        return curveData;
    }

    public void setCurveData(String curveData) {
        this.curveData = curveData;
    }

    public String getTotalProjectNumber() {
        return totalProjectNumber;
    }

    public void setTotalProjectNumber(String totalProjectNumber) {
        this.totalProjectNumber = totalProjectNumber;
    }

    public String getFormula() {
        return formula;
    }

    public void setFormula(String formula) {
        this.formula = formula;
    }

    public String getCValue() {
        return cValue;
    }

    public void setCValue(String cValue) {
        this.cValue = cValue;
    }

    public String getTValue() {
        return tValue;
    }

    public void setTValue(String tValue) {
        this.tValue = tValue;
    }

    public int getManual() {
        return manual;
    }

    public void setManual(int manual) {
        this.manual = manual;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }
}
