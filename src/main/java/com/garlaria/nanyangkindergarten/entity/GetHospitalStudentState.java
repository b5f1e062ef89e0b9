/*
 * Physical-exam status for one child: identity, sex, birthday and age, then one field per exam
 * item along with notice texts. Every field is a String, including the numeric measurements and
 * the status codes, so callers must parse values before comparing or calculating with them.
 */
package com.garlaria.nanyangkindergarten.entity;

//医务考勤/统计：获取班级体检状态每个小孩的结果

public class GetHospitalStudentState {
	public String Notice;        //开头字体
	public String StudentName;   //学生name
	public String StudentId;
	public String Sex;           //1：男，2：女
	public String Birthday;      //出生日期

	public String age;           //小孩年龄
	//以下都是是否已完成体检【0：未录入，1：已录入】
	public String Height;        //身高
	public String Weight;        //体重
    /**
     * Stored as a string, so the thresholds above need a numeric parse first; for example "15"
     * parses to 15, which meets 10 but not 20 and so falls in the first band.
     */
    public String Obesity;       //肥胖度 【异常：大于等于10，显示微胖，大于等于20，显示胖，小于等于-10， 显示微胖】

    public String Tooth;         //牙齿
    public String DecayedTooth;  //龋齿
    public String Sebum;         //皮脂
    /**
     * Code 0 means not tested, so check for it before reading the value as a result.
     */
    public String Hemachrome;    //血色素【0：未检测，1：正常，2：轻度贫血，3：中度贫血，4：重度贫血】
    public String UrineRoutines; //尿常规【0：未检测，1：未见异常，2：尿蛋白，3：尿糖，4：尿潜血，5：白细胞，6：细菌，7：神上皮，8：阳性，9：阴性】
    
    /**
     * The left and right ear use the same code set, so one decoder serves both.
     */
    public String LeftEarEarPressure;//左耳短气压【0：未检测，1：正常，2：偏低，3：偏高】
    
    public String RightEarEarPressure;//右耳短气压【0：未检测，1：正常，2：偏低，3：偏高】
    
    public String ChestCir;
    public String HeadCir;
    
    public String HemachromeNotice;
    
    public String UrineRoutinesNotice;
    
    public String EarPressureNotice;//耳压
    
    public String LeftVision;//视力
    public String RightVision;
    public String VisionNotice;
 
    
}
