/*
 * Holds the app's user-facing text as public static strings and fills them from Android string
 * resources in one call to init, so other code can read a label such as Language.print without
 * needing a Context. Every field is null until init runs. Each later run reloads the text from the
 * Resources of the Context it is given, so a Context with another locale gives other text. Most
 * fields map to exactly one resource. The sex labels, the product title and the support line are
 * chosen by switches on CS.product and CS.productVersion, so those must be set before init is
 * called.
 */
package com.prinono.desktopComputer.utils;

import android.content.Context;

import com.prinono.desktopComputer.R;

/**
 * No field is final, so any code can overwrite a label after init. Values stay in place while the
 * class is loaded, and a later init overwrites them again, except where the product switches in
 * init skip a field.
 */
public class Language {
    public static String menu;//菜单
    public static String systemInitialization;//系统初始化
    public static String login;//登录
    public static String userName;//用户名
    /**
     * male and female are set by the first switch in init. The four human and drug-detection
     * families get the detection_ variants, and every other product gets the plain male and female
     * resources.
     */
    public static String male;//男
    public static String female;//女
    /**
     * Holds the product title for every product family, not only drug detection. init picks it by
     * CS.product and CS.productVersion, and some products leave it unassigned.
     */
    public static String drugDetectionName;//产品名称
    /**
     * Holds either a support line resource or the empty string. Callers must expect "" for several
     * versions, for example DrugDetection on PRINONO or Multichannel on XUNLING.
     */
    public static String technicalSupport;//技术支持
    public static String print;//打印
    public static String upload;//上传
    public static String delete;//删除
    public static String printAll;//全部打印
    public static String uploadAll;//全部上传
    public static String deleteAll;//全部删除

    public static String uploadFail;//上传失败
    public static String uploadSuccess;//上传成功
    public static String report;//报告
    public static String batchNumber;
    public static String serialNumber;//序列号
    /**
     * sampleType and sampleTypes load separate resources (sample_type and sample_types), so their
     * text can differ even though both describe sample kinds.
     */
    public static String sampleType;//样本类型
    public static String sampleTypes;//样本类别
    public static String saveFail;//保存失败
    public static String current;//当前
    public static String projectName;//项目名称
    public static String projectCode;//项目代码
    public static String selectChipCard;//选择芯片卡
    public static String lowSignal;//低信号
    public static String cLineAbnormal;//C线异常
    public static String testStartTime;//检测开始时间
    public static String testEndTime;//检测结束时间
    public static String testTime;//检测时间
    public static String testPeopleName;//受检人姓名
    public static String testPeopleSex;//性别
    public static String testPeopleNation;//民族
    public static String testPeopleBirthday;//生日
    public static String testPeopleAddress;//住址
    /**
     * Loaded from R.string.ages. petAge has its own resource, and year, sui and month hold the
     * unit words shown next to an age.
     */
    public static String age;
    public static String testPeopleCredentials; //证件号
    public static String hostName;//户主
    public static String petName;//宠物姓名
    public static String petGender;//宠物性别
    public static String petKind;//种类
    public static String petAge;//宠物年龄
    public static String idCard;//身份证

    public static String project;//项目
    /**
     * result and results load result and results separately. testResult and testResults below
     * follow the same pairing.
     */
    public static String result;//结果
    public static String results;//结果
    public static String detectionProject;//检测项目
    public static String testResult;//检测结果
    public static String testResults;//检测结果（复数）
    public static String resultUnit;//单位
    public static String referenceRange;//参考范围
    public static String experimentStatement;//实验声明
    public static String printTime;//打印时间
    public static String readData;//读取数据
    public static String isTest;//是否测试
    public static String noItemCard;//无项目卡
    public static String dog;//犬
    public static String cat;//猫
    public static String horse;//马
    public static String serumPlasma;//血清(血浆)
    public static String wholeBlood;//全血
    public static String urine;//尿
    public static String feces;//粪便
    public static String qc;//质控
    public static String secretions;//分泌物
    public static String other;//其它
    public static String hair;//毛发
    public static String saliva;//唾液
    public static String waterSamples;//水样本
    public static String powder;//粉末
    public static String instantTest;//即刻检测
    public static String standardTest;//标准检测
    public static String calculatePeakError;//计算峰误差
    public static String year;//年
    public static String sui;//岁
    public static String month;//月
    public static String readItemCard;//读取项目卡
    public static String readBarcode;//读取条码
    public static String barcode;//条码
    public static String saveSuccess;//保存成功
    public static String deleteItem;//删除项目
    public static String connect;//连接
    public static String motorAbnormalities;//电机异常
    public static String negative;//阴性
    public static String positive;//阳性
    public static String sampleId;//样本ID
    public static String pleaseInsertCard;//请插入芯片卡
    public static String prompt;//提示
    public static String whetherToRestoreFactorySettings;//是否恢复出厂设置
    public static String cancel;//取消
    public static String confirm;//确认
    public static String whetherDeleteAll;//是否全部删除
    public static String whetherUploadAll;//是否全部上传
    public static String whetherPrintAll;//是否全部打印
    /**
     * countdown and countdowns (declared further down) load different resources, countdown and
     * countdowns, so a screen may show either spelling.
     */
    public static String countdown;//倒计时
    public static String seconds;//秒
    public static String idFail;
    public static String itemName;//项目名称
    public static String regionMismatch;//区域不匹配
    public static String deleteSuccess;//删除成功
    public static String pleaseInsertUSBDrive;//请插入U盘
    public static String readSuccess;//读取成功
    public static String readFail;//读取失败
    public static String importSuccess;//导入成功
    public static String importFail;//导入失败
    public static String noFilesFound;
    public static String exportComplete;//导出完成
    public static String printerCommunicationFailure;//打印机通信失败
    public static String printerOutPaper;//打印机缺纸
    public static String printerBusy;//打印机端信号繁忙
    public static String notDetectedPrintData;//未检测打印数据
    public static String checkData;//数据检查提示
    public static String checkSingleData;//单条打印数据检查提示
    public static String checkPrintData;//打印数据检查提示
    public static String checkDeleteData;//删除数据检查提示
    public static String checkExportData;//导出数据检查提示

    public static String connectionSuccess;//连接成功
    public static String connectionFails;//连接失败
    public static String whetherUpgrade;//是否升级
    public static String notDetectedVersion;//未查到此版本
    public static String pleaseCheckNetwork;//请检查网络

    public static String institutionName;//机构名称
    public static String institutionAddress;//机构地址
    public static String resultIllustrate;//结果说明
    public static String downloadError;//下载失败
    public static String downloadSuccess;//下载成功
    public static String renewSystem;//更新系统
    public static String testFail;//检测异常结果
    public static String enterEffectiveIdCard;//请输入有效身份证
    public static String curveData;//曲线数据
    public static String weakPositive;//弱阳
    public static String centrePositive;//中阳
    public static String sign;//标志
    public static String pleaseInsertDdCard;//请插入身份证
    public static String unregistered;//未注册
    public static String registerSuccessful;//注册成功
    public static String registerSuccessfulNotModifiable;//注册成功，不可修改
    public static String selectItemError;//选择项目错误
    public static String currentState;//当前状态
    public static String countdowns;//倒计时
    /**
     * Loaded from R.string.number (singular) even though the field is plural.
     */
    public static String numbers;//序号
    public static String incubationInterval;//孵育间隔
    public static String incubating;//孵育中
    public static String unsampled;//未采样
    public static String incubate;//孵育
    public static String sample;//采样
    public static String maximumSampleSize;//最大样本数
    /**
     * Loaded from R.string.wifiPassword, so this is the Wi-Fi password label rather than a login
     * password resource.
     */
    public static String password;//密码
    public static String wifiNotConnect;//未连接WIFI
    public static String userIsNotNull;//用户名不能为空
    public static String accountRegistered;//账号已注册
    public static String versionNumber;//版本号
    public static String referenceLowValue;//参考低值
    public static String referenceTallValue;//参考高值
    public static String pleaseReadIdCard;//请刷身份证
    public static String pleaseReadChipCardTest;//请读取芯片卡检测
    public static String testError;//检测错误
    public static String signalValueLow;//信号值过低
    public static String peakValueError;//峰值错误
    public static String devicesSerialNumber;//设备序列号
    public static String uploadPath;//上传路径
    public static String productMismatch;//产品不匹配
    public static String detectionVersionUpgrade;//检测版本升级
    public static String lackUpgradeFile;//缺少升级文件
    public static String upgradeSuccess;//升级成功
    public static String upgradeFail;//升级失败
    public static String readHexError;//hex文件无法读取
    public static String deviceNumber;//设备号
    public static String multichannelOperationTips;//多通道操作提示
    /**
     * xunLingAddressFormal and xunLingAddressTest load xinling_upload_formal and
     * xinling_upload_test. The field and resource names spell the prefix differently, which
     * matters when searching for either one.
     */
    public static String xunLingAddressFormal;//正式服云平台连接
    public static String xunLingAddressTest;//测试服云平台连接
    public static String operator;//操作员
    public static String productExpired;//产品已过期

    /**
     * Must run before any field is read, because until then every field is null. A null CS.product
     * makes the first enum switch throw NullPointerException, leaving every label after login
     * still unset. A null CS.productVersion does the same, but only in the families whose inner
     * switch reads it.
     */
    public static void init(Context context) {
        // These four labels do not depend on the product. They are assigned before the switches,
        // so they are filled even when a switch throws.
        menu = context.getResources().getString(R.string.menu);
        systemInitialization = context.getResources().getString(R.string.system_initialization);
        userName = context.getResources().getString(R.string.user_name);
        login = context.getResources().getString(R.string.login);
        // HumanMedicine, HumanMedicalMultichannel, DrugDetectionMultichannel and DrugDetection
        // share the detection_ sex labels. Any other product, Multichannel for example, falls to
        // the default and uses the plain resources.
        switch (CS.product) {
            case HumanMedicine:
            case HumanMedicalMultichannel:
            case DrugDetectionMultichannel:
            case DrugDetection:
                male = context.getResources().getString(R.string.detection_male);
                female = context.getResources().getString(R.string.detection_female);
                break;
            default:
                male = context.getResources().getString(R.string.male);
                female = context.getResources().getString(R.string.female);
                break;
        }
        // This switch sets the product title and the support line together. An inner branch that
        // assigns only the title would keep the previous support text, which is why DrugDetection
        // clears technicalSupport before choosing a version. The other families assign both fields
        // in every branch.
        switch (CS.product) {
            case DrugDetection:
                // Cleared before the version switch so that PRINONO, PURE, DaMo, MORSCI and
                // YIMAIKANG, which set only the name, get an empty support line rather than text
                // left over from an earlier init call.
                technicalSupport = "";
                // Worked case: PURE and any unlisted version both get drug_detection_500t as the
                // title, but only the default branch adds technical_support_haiweite. PURE
                // therefore shows an empty support line. HUAJING, TENZE and WANHUA each pair their
                // own title with their own support resource.
                switch (CS.productVersion) {
                    case HUAJING:
                        drugDetectionName = context.getResources().getString(R.string.drug_detection_hjdp);
                        technicalSupport = context.getResources().getString(R.string.technical_support_huajing);
                        break;
                    case PRINONO:
                        drugDetectionName = context.getResources().getString(R.string.drug_detection_hf);
                        break;
                    case TENZE:
                        drugDetectionName = context.getResources().getString(R.string.drug_detection_tz);
                        technicalSupport = context.getResources().getString(R.string.technical_support_tenzhe);
                        break;
                    case WANHUA:
                        drugDetectionName = context.getResources().getString(R.string.drug_detection_wh);
                        technicalSupport = context.getResources().getString(R.string.technical_support_wanhua);
                        break;
                    case PURE:
                        drugDetectionName = context.getResources().getString(R.string.drug_detection_500t);
                        break;
                    case DaMo:
                        drugDetectionName = context.getResources().getString(R.string.drug_detection_dm);
                        break;
                    case MORSCI:
                        drugDetectionName = context.getResources().getString(R.string.drug_detection_mosai);
                        break;
                    case YIMAIKANG:
                        drugDetectionName = context.getResources().getString(R.string.drug_detection_ymk);
                        break;
                    default:
                        drugDetectionName = context.getResources().getString(R.string.drug_detection_500t);
                        technicalSupport = context.getResources().getString(R.string.technical_support_haiweite);
                        break;

                }
                break;
            // Both inner branches load medicine_hf_fia_3000 and clear the support line, so for
            // HumanMedicine the version does not change either field.
            case HumanMedicine:
                switch (CS.productVersion) {
                    case Healvet:
                        drugDetectionName = context.getResources().getString(R.string.medicine_hf_fia_3000);
                        technicalSupport = "";
                        break;
                    case PRINONO:
                    default:
                        drugDetectionName = context.getResources().getString(R.string.medicine_hf_fia_3000);
                        technicalSupport = "";
                        break;
                }
                break;
            // Only HUAJING gets its own title and support line. Every other version gets
            // drug_detection_multichannel_title with technical_support_haiweite.
            case DrugDetectionMultichannel:
                switch (CS.productVersion) {
                    case HUAJING:
                        drugDetectionName = context.getResources().getString(R.string.drug_detection_multichannel_huajing);
                        technicalSupport = context.getResources().getString(R.string.technical_support_huajing);
                        break;
                    default:
                        drugDetectionName = context.getResources().getString(R.string.drug_detection_multichannel_title);
                        technicalSupport = context.getResources().getString(R.string.technical_support_haiweite);
                        break;
                }
                break;
            // XUNLING gets multichannel_xunling with an empty support line. Any other version gets
            // multichannel_title plus technical_support_haiweite.
            case Multichannel:
                switch (CS.productVersion) {
                    case XUNLING:
                        drugDetectionName = context.getResources().getString(R.string.multichannel_xunling);
                        technicalSupport = "";
                        break;
                    default:
                        drugDetectionName = context.getResources().getString(R.string.multichannel_title);
                        technicalSupport = context.getResources().getString(R.string.technical_support_haiweite);
                        break;
                }
                break;
            // Nothing is assigned here, and the switch has no default. For
            // HumanMedicalMultichannel, and for any product not listed, drugDetectionName and
            // technicalSupport keep the values from an earlier init, or stay null on the first
            // call. The first switch still gave HumanMedicalMultichannel the detection_ sex
            // labels.
            case HumanMedicalMultichannel:
                break;
        }

        // From here on each field takes one fixed resource whatever the product. The assignments
        // do not depend on each other or on CS state, so their order within the method does not
        // matter.
        print = context.getResources().getString(R.string.print);
        upload = context.getResources().getString(R.string.upload);
        delete = context.getResources().getString(R.string.delete);
        printAll = context.getResources().getString(R.string.print_all);
        uploadAll = context.getResources().getString(R.string.upload_all);
        deleteAll = context.getResources().getString(R.string.delete_all);
        uploadFail = context.getResources().getString(R.string.upload_fail);
        uploadSuccess = context.getResources().getString(R.string.upload_success);
        report = context.getResources().getString(R.string.report);
        batchNumber = context.getResources().getString(R.string.batch_number);
        serialNumber = context.getResources().getString(R.string.serial_number);
        sampleType = context.getResources().getString(R.string.sample_type);
        sampleTypes = context.getResources().getString(R.string.sample_types);
        saveFail = context.getResources().getString(R.string.save_fail);
        current = context.getResources().getString(R.string.current);
        projectName = context.getResources().getString(R.string.project_name);
        projectCode = context.getResources().getString(R.string.project_code);
        selectChipCard = context.getResources().getString(R.string.select_chip_card);
        lowSignal = context.getResources().getString(R.string.low_signal);
        cLineAbnormal = context.getResources().getString(R.string.c_line_abnormal);
        // testStartTime is read from R.string.test_begin_time. testEndTime and testTime use
        // test_end_time and test_time.
        testStartTime = context.getResources().getString(R.string.test_begin_time);
        testEndTime = context.getResources().getString(R.string.test_end_time);
        testTime = context.getResources().getString(R.string.test_time);
        testPeopleName = context.getResources().getString(R.string.test_people_name);
        testPeopleSex = context.getResources().getString(R.string.test_people_sex);
        testPeopleNation = context.getResources().getString(R.string.test_people_nation);
        testPeopleBirthday = context.getResources().getString(R.string.test_people_birthday);
        testPeopleAddress = context.getResources().getString(R.string.test_people_address);
        age = context.getResources().getString(R.string.ages);
        testPeopleCredentials = context.getResources().getString(R.string.test_people_credentials);
        hostName = context.getResources().getString(R.string.host_name);
        petName = context.getResources().getString(R.string.pet_name);
        petGender = context.getResources().getString(R.string.pet_sex);
        // petKind loads R.string.kind, and the dog, cat and horse fields below give the values for
        // that label.
        petKind = context.getResources().getString(R.string.kind);
        petAge = context.getResources().getString(R.string.pet_age);
        idCard = context.getResources().getString(R.string.id_card);

        project = context.getResources().getString(R.string.project);
        result = context.getResources().getString(R.string.result);
        results = context.getResources().getString(R.string.results);
        detectionProject = context.getResources().getString(R.string.detection_project);
        testResult = context.getResources().getString(R.string.test_result);
        testResults = context.getResources().getString(R.string.test_results);
        // resultUnit loads R.string.unit. referenceRange, referenceLowValue and referenceTallValue
        // load separate resources, so a range and its bounds can be worded independently.
        resultUnit = context.getResources().getString(R.string.unit);
        referenceRange = context.getResources().getString(R.string.reference_range);
        experimentStatement = context.getResources().getString(R.string.experiment_statement);
        printTime = context.getResources().getString(R.string.print_time);
        readData = context.getResources().getString(R.string.read_data);
        isTest = context.getResources().getString(R.string.is_test);
        noItemCard = context.getResources().getString(R.string.no_item_card);
        dog = context.getResources().getString(R.string.dog);
        cat = context.getResources().getString(R.string.cat);
        horse = context.getResources().getString(R.string.horse);
        serumPlasma = context.getResources().getString(R.string.serum_plasma);
        wholeBlood = context.getResources().getString(R.string.whole_blood);
        urine = context.getResources().getString(R.string.urine);
        feces = context.getResources().getString(R.string.feces);
        qc = context.getResources().getString(R.string.qc);
        secretions = context.getResources().getString(R.string.secretions);
        other = context.getResources().getString(R.string.other);
        hair = context.getResources().getString(R.string.hair);
        saliva = context.getResources().getString(R.string.saliva);
        waterSamples = context.getResources().getString(R.string.water_samples);
        powder = context.getResources().getString(R.string.powder);
        instantTest = context.getResources().getString(R.string.instant_test);
        standardTest = context.getResources().getString(R.string.standard_test);
        calculatePeakError = context.getResources().getString(R.string.calculate_peak_error);
        year = context.getResources().getString(R.string.year);
        sui = context.getResources().getString(R.string.sui);
        month = context.getResources().getString(R.string.month);
        readItemCard = context.getResources().getString(R.string.read_item_card);
        readBarcode = context.getResources().getString(R.string.read_barcode);
        barcode = context.getResources().getString(R.string.barcode);
        saveSuccess = context.getResources().getString(R.string.save_success);
        deleteItem = context.getResources().getString(R.string.delete_item);
        connect = context.getResources().getString(R.string.connect);
        motorAbnormalities = context.getResources().getString(R.string.motor_abnormalities);
        negative = context.getResources().getString(R.string.negative);
        positive = context.getResources().getString(R.string.positive);
        sampleId = context.getResources().getString(R.string.sample_id);
        pleaseInsertCard = context.getResources().getString(R.string.please_insert_card);
        prompt = context.getResources().getString(R.string.prompt);
        whetherToRestoreFactorySettings = context.getResources().getString(R.string.whether_to_restore_factory_settings);
        // confirm is assigned before cancel, the reverse of their declaration order. That is
        // harmless because each line stands alone.
        confirm = context.getResources().getString(R.string.confirm);
        cancel = context.getResources().getString(R.string.cancel);
        whetherDeleteAll = context.getResources().getString(R.string.whether_delete_all);
        whetherUploadAll = context.getResources().getString(R.string.whether_upload_all);
        whetherPrintAll = context.getResources().getString(R.string.whether_print_all);
        countdown = context.getResources().getString(R.string.countdown);
        seconds = context.getResources().getString(R.string.seconds);
        // idFail loads R.string.idFail. Its resource name keeps the camel-case form, like
        // regionMismatch and testFail further down.
        idFail = context.getResources().getString(R.string.idFail);
        itemName = context.getResources().getString(R.string.item_name);
        regionMismatch = context.getResources().getString(R.string.regionMismatch);
        deleteSuccess = context.getResources().getString(R.string.delete_success);
        pleaseInsertUSBDrive = context.getResources().getString(R.string.please_insert_USB_drive);
        readSuccess = context.getResources().getString(R.string.read_success);
        readFail = context.getResources().getString(R.string.read_fail);
        importSuccess = context.getResources().getString(R.string.import_success);
        importFail = context.getResources().getString(R.string.import_fail);
        noFilesFound = context.getResources().getString(R.string.no_files_found);
        exportComplete = context.getResources().getString(R.string.export_complete);
        printerCommunicationFailure = context.getResources().getString(R.string.printer_communication_failure);
        printerOutPaper = context.getResources().getString(R.string.printer_out_paper);
        printerBusy = context.getResources().getString(R.string.printer_busy);
        notDetectedPrintData = context.getResources().getString(R.string.not_detected_print_data);
        // The five check labels each load their own resource, so the general, single-record,
        // print, delete and export checks can show different wording.
        checkData = context.getResources().getString(R.string.check_data);
        checkSingleData = context.getResources().getString(R.string.check_single_data);
        checkPrintData = context.getResources().getString(R.string.check_print_data);
        checkDeleteData = context.getResources().getString(R.string.check_delete_data);
        checkExportData = context.getResources().getString(R.string.check_export_data);
        // connectionSuccess is read from R.string.connection_successful, not connection_success.
        connectionSuccess = context.getResources().getString(R.string.connection_successful);
        connectionFails = context.getResources().getString(R.string.connection_fails);
        whetherUpgrade = context.getResources().getString(R.string.whether_upgrade);
        notDetectedVersion = context.getResources().getString(R.string.not_detected_version);
        pleaseCheckNetwork = context.getResources().getString(R.string.please_check_network);
        institutionName = context.getResources().getString(R.string.institution_name);
        institutionAddress = context.getResources().getString(R.string.institution_address);
        resultIllustrate = context.getResources().getString(R.string.result_illustrate);
        downloadError = context.getResources().getString(R.string.download_error);
        downloadSuccess = context.getResources().getString(R.string.download_success);
        renewSystem = context.getResources().getString(R.string.renew_system);
        testFail = context.getResources().getString(R.string.testFail);
        enterEffectiveIdCard = context.getResources().getString(R.string.enter_effective_id_card);
        curveData = context.getResources().getString(R.string.curve_data);
        // From here the method calls context.getString instead of
        // context.getResources().getString. For a resource id both return the same text, so the
        // change of style does not change what is loaded.
        weakPositive = context.getString(R.string.weak_positive);
        centrePositive = context.getString(R.string.centre_positive);
        sign = context.getString(R.string.sign);
        // The field is named pleaseInsertDdCard but loads R.string.please_insert_id_card. Searches
        // should use both names.
        pleaseInsertDdCard = context.getString(R.string.please_insert_id_card);
        unregistered = context.getString(R.string.unregistered);
        registerSuccessful = context.getString(R.string.register_successful);
        registerSuccessfulNotModifiable = context.getString(R.string.register_successful_not_modifiable);
        selectItemError = context.getString(R.string.selectItemError);
        currentState = context.getString(R.string.current_state);
        countdowns = context.getString(R.string.countdowns);
        // The numbers field is filled from R.string.number, a singular resource name for a plural
        // field.
        numbers = context.getString(R.string.number);
        incubationInterval = context.getString(R.string.incubation_interval);
        incubating = context.getString(R.string.incubating);
        unsampled = context.getString(R.string.unsampled);
        incubate = context.getString(R.string.incubate);
        sample = context.getString(R.string.sample);
        maximumSampleSize = context.getString(R.string.maximum_sample_size);
        // password loads R.string.wifiPassword. wifiNotConnect right after it loads
        // wifi_not_connect.
        password = context.getString(R.string.wifiPassword);
        wifiNotConnect = context.getString(R.string.wifi_not_connect);
        userIsNotNull = context.getString(R.string.user_is_not_null);
        accountRegistered = context.getString(R.string.account_registered);
        versionNumber = context.getString(R.string.version_number);
        referenceLowValue = context.getString(R.string.reference_low_value);
        referenceTallValue = context.getString(R.string.reference_tall_value);
        // pleaseReadIdCard and pleaseReadChipCardTest use camel-case resource names. Renaming the
        // fields does not require renaming those resources.
        pleaseReadIdCard = context.getString(R.string.pleaseReadIdCard);
        pleaseReadChipCardTest = context.getString(R.string.pleaseReadChipCardTest);
        testError = context.getString(R.string.testError);
        signalValueLow = context.getString(R.string.signalValueLow);
        peakValueError = context.getString(R.string.peakValueError);
        // devicesSerialNumber loads device_serial_number. It is separate from serialNumber
        // (serial_number) and deviceNumber (device_number), so three similar labels can carry
        // different text.
        devicesSerialNumber = context.getString(R.string.device_serial_number);
        uploadPath = context.getString(R.string.upload_path);
        productMismatch = context.getString(R.string.product_mismatch);
        // The upgrade labels are independent resources. Each result label can change without
        // affecting the prompt in detectionVersionUpgrade.
        detectionVersionUpgrade = context.getString(R.string.detection_version_upgrade);
        lackUpgradeFile = context.getString(R.string.lack_upgrade_file);
        upgradeSuccess = context.getString(R.string.upgrade_success);
        upgradeFail = context.getString(R.string.upgrade_fail);
        readHexError = context.getString(R.string.read_hex_error);
        deviceNumber = context.getString(R.string.device_number);
        multichannelOperationTips = context.getString(R.string.multichannel_operation_tips);
        // Both address labels come from string resources, so the formal and test entries change
        // only through the resource files.
        xunLingAddressFormal = context.getString(R.string.xinling_upload_formal);
        xunLingAddressTest = context.getString(R.string.xinling_upload_test);
        operator = context.getString(R.string.operator);
        // A new label needs a field above, an id in R.string and a line in this method. A field
        // with no line here stays null after init.
        productExpired = context.getString(R.string.product_expired);
    }
}
