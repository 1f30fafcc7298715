/*
 * Pairs each function type with a display name and an integer code, and looks a constant up by
 * either value through a linear scan of values(), returning null when nothing matches.
 */
package com.prinono.desktopComputer.utils.enumeration;

public enum FunctionTypeEnum {

    /**
     * 枚举类型可以看作码值对
     */
    PROJECTPRAME("项目参数",0),
    TESTEXPERIMENT("项目参数", 1),
    CURVEGENERATION("'曲线生成'",2),
    TESTESTIMATE("'测试评估'",3),
    CREATEIDFILE("'生成ID文件'",4),
    HEX("HEX查看",5),
    SIGNALTEST("信号测试",6),
    PARAMETERSET("参数设置",7);
    public String name;
    public int code;

    FunctionTypeEnum(String name, int code) {
        this.name = name;
        this.code = code;
    }

    /**
     * Returns the first constant whose code is equal, so with the current codes 0 to 7 an argument
     * of 8 yields null.
     */
    public static FunctionTypeEnum findEnumByCode(int code) {

        for(FunctionTypeEnum functionType: FunctionTypeEnum.values()){
            if(functionType.code == code){
                return  functionType;
            }
        }
        return null;
    }

    /**
     * Names are compared exactly, including any quote characters, so a name shared by two
     * constants returns the one declared first; a null argument matches nothing and returns null.
     */
    public static FunctionTypeEnum findEnumByName(String name) {

        for(FunctionTypeEnum functionType: FunctionTypeEnum.values()){
            if(functionType.name.equals(name)){
                return  functionType;
            }
        }
        return null;
    }


}
