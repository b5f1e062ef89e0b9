/*
 * Holds server endpoint addresses as string constants, nearly all formed by appending a path to
 * HOST. Many features appear several times with a role prefix such as /Parent/, /HomeLand/ or
 * /manage/ in front of the same controller and action, so the constant to use is chosen by prefix.
 * A few pairs of constants hold identical strings, and HEAD stands apart on its own absolute
 * address.
 */
package com.common.connection;

/**
 * 接口地址
 */
public class RequestUrl {
	/**
	 * These are compile-time constant strings, so Java copies the concatenated values into classes
	 * that use them; a change to HOST reaches those classes only after they are recompiled.
	 */
	public static final String HOST ="http://api.campus.example";

	/**
	 * Sits outside any role prefix, directly under /Common/.
	 */
	public static final String APPVERSION = HOST+"/Common/GetAppVersion";

	/**
	 * 登录
	 * */
	public static final String LOGIN =HOST+"/account/login";
	/**
	 * /HomeLand/ side of the notice list; PARENTNOTICE reaches the same Notice/NoticeList action
	 * under /Parent/.
	 */
	public static final String NOTICE =HOST+"/HomeLand/Notice/NoticeList";//通知公告
	/**
	 * Pairs with AddClassLifePost on the same ClassLife controller, whose action name differs only
	 * by the Post suffix.
	 */
	public static final String ADDCLASSFILE =HOST+"/HomeLand/ClassLife/AddClassLife";//添加班级成长：编辑图片：添加到后台
	public static final String AddClassLifePost =HOST+"/HomeLand/ClassLife/AddClassLifePost";//添加班级成长：提交
	/**
	 * SearchClassLifes exists under three prefixes: /HomeLand/ here, /Parent/ in
	 * SEARCHPARENTADDRESS and /manage/ in SEARCHCLASSFILES.
	 */
	public static final String SEARCHTEACHERCLASSFILES =HOST+"/HomeLand/ClassLife/SearchClassLifes";//班级成长
	public static final String SEARCHTEACHERCLASSFILESClassLifeDetail =HOST+"/HomeLand/ClassLife/ClassLifeDetail";//班级成长：详情
	/**
	 * PARENTCLASSMSG and TEACHERCLASSMSG differ only in the /Parent/ versus /HomeLand/ prefix in
	 * front of ClassNotice/NoticeList.
	 */
	public static final String PARENTCLASSMSG =HOST+"/Parent/ClassNotice/NoticeList";//父母班级消息
	public static final String TEACHERCLASSMSG =HOST+"/HomeLand/ClassNotice/NoticeList";//教师班级消息
	/**
	 * The four morning-check constants share the /Health/MorningCheck/ controller, while
	 * PARENTGETMORNINGCHECK further down uses /Parent/Health/ instead.
	 */
	public static final String GETMORNINGCHECKEDIT =HOST+"/Health/MorningCheck/EidtMorningCheck";//晨检编辑子获取
	public static final String GETMORNINGCHECKHEALTHEDIT =HOST+"/Health/MorningCheck/HealthEditMorningCheck";//晨检编辑(保健医)
	public static final String GETMORNINGCHECKCREATE =HOST+"/Health/MorningCheck/HealthCreateMorningCheck";//晨检添加 保健医 有 提示老师 新加入的
	public static final String GETMORNINGCHECK =HOST+"/Health/MorningCheck/GetMorningCheck";//查询

	public static final String CLASSES =HOST+"/Classes/GetClasses";//关于班级


	public static final String PARENTSIGN =HOST+"/Parent/ClassNotice/NoticeSign";//通知签收(我是签收了，以后老师改变了内容，我们再次查询时 ， 不提示老师修改过)

	/**
	 * PARENTATTENDANCE and PARENTSTUDENTSTATE hold the identical string, so both reach one
	 * endpoint, and where a request caches by address they share one cache entry.
	 */
	public static final String PARENTATTENDANCE =HOST+"/Parent/ClockNotice/StudentState";//父母班级考勤
	public static final String PARENTSTUDENTSTATE =HOST+"/Parent/ClockNotice/StudentState";//父母查询学生考勤状态
	/**
	 * Has no role prefix and uses the DayClock controller, while PARENTSAVEONESTUDENT further down
	 * uses /Parent/ClockNotice/.
	 */
	public static final String SAVEONESTUDENT =HOST+"/ClockNotice/DayClock/SaveOneStudent"; //单个老师提交学生状态
	public static final String DAIBANGETMORNINGCHECK =HOST+"/Health/MorningCheck/DaiBanGetMorningCheck"; //查看代办获取晨检
	/**
	 * COUNT reads the StudentMonthState action and COUNTDETAIL the StudentStateDetail action, both
	 * under /Parent/ClockNotice/.
	 */
	public static final String COUNT =HOST+"/Parent/ClockNotice/StudentMonthState"; //父母班级考勤 数量
	public static final String COUNTDETAIL =HOST+"/Parent/ClockNotice/StudentStateDetail"; //父母班级考勤 数量的详情
	public static final String PARENTADDRESSLIST=HOST+"/AddressList/GetParentAddress"; //父母通讯录
	public static final String TEACHERADDRESSLIST=HOST+"/AddressList/GetTeacherAddress"; //老师通讯录
	public static final String GETCHILD=HOST+"/user/getmychild";//获取当前用户的孩子列表
	/**
	 * One AddOrCancelCollect action per side, /Parent/ here and /HomeLand/ on the next line; the
	 * Collects list pair follows the same split.
	 */
	public static final String PARENTAddOrCancelCollectCLASSTIMEFILE=HOST+"/Parent/ClassLife/AddOrCancelCollect";//父母终身收藏
	public static final String TEACHERAddOrCancelCollectCLASSTIMEFILE=HOST+"/HomeLand/ClassLife/AddOrCancelCollect";//教师收藏 终身收藏
	public static final String PARENTCollects=HOST+"/Parent/ClassLife/Collects";//父母终身成长收藏列表
	public static final String TEACHERCollects=HOST+"/HomeLand/ClassLife/Collects";//老师终身成长收藏列表
	public static final String PARENTClassLifeDetail=HOST+"/Parent/ClassLife/ClassLifeDetail";//父母终身成长详情
	/**
	 * The prefixes cross over here: PARENTREMOVETEACHERCLASSTIME points at
	 * /HomeLand/…/AlreadyReadNewComments and REMOVETEACHERCLASSTIME at
	 * /Parent/…/AlreadyReadNewReplies, so choose by path, not by constant name.
	 */
	public static final String PARENTREMOVETEACHERCLASSTIME=HOST+"/HomeLand/ClassLife/AlreadyReadNewComments";//父母清除老师的班级成长
	public static final String REMOVETEACHERCLASSTIME=HOST+"/Parent/ClassLife/AlreadyReadNewReplies";//老师清除班级成长
	/**
	 * Carries no role prefix and sits under its own /FileService/ controller.
	 */
	public static final String GETUPLOADFILEPARAMS=HOST+"/FileService/GetFileServiceParams";
	public static final String SEARCHPARENTADDRESS=HOST+"/Parent/ClassLife/SearchClassLifes";//父母班级成长
	/**
	 * The parent side reads NewReplies and the teacher side NewComments, matching the two
	 * AlreadyRead actions above.
	 */
	public static final String PARNETNEWCOMMENT=HOST+"/Parent/ClassLife/NewReplies";//父母班级成长消息
	public static final String NEWCOMMENT=HOST+"/HomeLand/ClassLife/NewComments";//老师班级成长消息
	public static final String SUREGOAL=HOST+"/Growth/GrowthAim/UpdateState";//成长确定目标
	public static final String TARGER=HOST+"/Growth/GrowthAim/Index";//一月主题：下周目标1
	/**
	 * Here the role is chosen by the ForP or ForT suffix on the action rather than by a path
	 * prefix.
	 */
	public static final String TARGETCHAT=HOST+"/Growth/GrowthAim/ReplaySaveForP";//一月主题：对话方式：添加评论
	public static final String TEACHERTARGETCHAT=HOST+"/Growth/GrowthAim/ReplaySaveForT";//一月主题：对话方式：老师添加评论
	/**
	 * DELETETEACHERTARGET and TEACHERDELETETARGETQUESTION hold the same ReplayRemoveForT string.
	 */
	public static final String DELETETEACHERTARGET=HOST+"/Growth/GrowthAim/ReplayRemoveForT";//选择一条评论删除：老师删除
	public static final String PARENTDELETETARGETQUESTION=HOST+"/Growth/GrowthAim/ReplayRemoveForP";//选择一条评论删除：家长删除
	public static final String TEACHERDELETETARGETQUESTION=HOST+"/Growth/GrowthAim/ReplayRemoveForT";//选择一条评论删除：老师删除
	public static final String TEACHERDELETECLASSTIMEFILE=HOST+"/HomeLand/ClassLife/RemoveClassLife";//老师删除终身成长
	/**
	 * Unlike the /Growth/ entries above, this sits under /Parent/MonthTheme/.
	 */
	public static final String MONTH_THEME =HOST+"/Parent/MonthTheme/SearchMonthThemes";  //月主题
	public static final String SEARCHCLASSFILES =HOST+"/manage/ClassLife/SearchClassLifes";//校长查询班级成长
	public static final String SEARCHCLASSFILEClassLifeDetail =HOST+"/manage/ClassLife/ClassLifeDetail";//校长查询班级成长 评论
	/**
	 * Not built from HOST; it uses its own absolute address on another host, so changing HOST
	 * leaves it as it is.
	 */
	public static final String HEAD="http://www.campus.example//Profile/UploadUserHead";//修改头像
	/**
	 * This constant writes the controller segment as huanxin, while the next two write it as
	 * HuanXin; all are sent exactly as written.
	 */
	public static final String HUANXINGETUSERTEACHER =HOST+"/huanxin/getuserinfo";//教师环信  获取构建图片
	public static final String CREATEUSERHX =HOST+"/HuanXin/CreateUserHx";//创建环信账号
	public static final String GETUSER =HOST+"/HuanXin/GetUserByHxUser";//根据环信账号获取用户构建图片
	public static final String PARENTORDER =HOST+"/Parent/OrderNotice/NoticeList";//查询通告列表
	/**
	 * Written in lowercase as parent/ordernotice, while the list constant above uses
	 * Parent/OrderNotice.
	 */
	public static final String COMMITSIGN =HOST+"/parent/ordernotice/sign";//家长签收通告
	public static final String TEACHERORDER =HOST+"/HomeLand/OrderNotice/NoticeList";//老师查询通告列表
	/**
	 * Each survey action has a consult counterpart with the same action name under
	 * /parent/consult/ instead of /parent/survey/.
	 */
	public static final String PARENTQUESTION =HOST+"/parent/survey/noticelist";//查询问卷列表
	public static final String PARENTQUESTIONCONSULT =HOST+"/parent/consult/noticelist";//查询征询列表
	public static final String PARENTQUESTIONANSWER =HOST+"/parent/survey/publishanswer";//提交问卷答案
	public static final String PARENTQUESTIONANSWERCONSULT =HOST+"/parent/consult/publishanswer";//提交征询答案
	public static final String PARENTQUESTIONDETAIL =HOST+"/parent/survey/GetNotice";//问卷详情
	public static final String PARENTQUESTIONDETAILCONSULT =HOST+"/parent/consult/GetNotice";//征询详情
	public static final String PARENTQUESTIONGETSTATIC =HOST+"/parent/survey/GetStatic";//问卷统计
	public static final String PARENTQUESTIONGETSTATICCONSULT =HOST+"/parent/consult/GetStatic";//征询统计
	/**
	 * Both StudentRecord constants sit under /Growth/, as do the Diffrent actions further down.
	 */
	public static final String CHAYIMIAOSHU_TEACHER=HOST+"/Growth/StudentRecord/Index";//老师查看成长寄语
	public static final String TEACHERGETSTUDENTLIST=HOST+"/Growth/StudentRecord/GetStudents";//成长寄语：老师获取学生列表
	public static final String GetHospitalStudentState =HOST+"/Parent/Health/GetHospitalStudentState";//查询学生就医状态
	public static final String GetMedicalList =HOST+"/Parent/Health/GetMedicalList";//查询就医列表
	public static final String GetStudentState =HOST+"/Parent/Health/GetStudentState";//查询班级用药情况
	/**
	 * Teacher actions Comment, Praise and Reply sit under /HomeLand/ClassLife/; the parent Praise
	 * and Comment use the same action names under /Parent/ClassLife/.
	 */
	public static final String TEACHERCOMMENT=HOST+"/HomeLand/ClassLife/Comment";//老师对终身成长评论
	public static final String TEACHERPraise=HOST+"/HomeLand/ClassLife/Praise";//老师给最新的终身成长点赞
	public static final String TEACHERREPLAY=HOST+"/HomeLand/ClassLife/Reply";//老师回复终身成长评论
	public static final String PARENTPRAISE=HOST+"/Parent/ClassLife/Praise";//父母对终身成长点赞
	public static final String PARENTCOMMENT=HOST+"/Parent/ClassLife/Comment";//父母对终身成长评论
	public static final String PARENTGETMORNINGCHECK=HOST+"/Parent/Health/GetMorningCheck";//查看晨检状态
	/**
	 * Both sides call GetMyNewNotice on a Message controller; only the prefix differs.
	 */
	public static final String PARENTNEWMSGCOUNT=HOST+"/Parent/Message/GetMyNewNotice";//home新消息数量
	public static final String PARENTNOTICE=HOST+"/Parent/Notice/NoticeList";//通知公告
	public static final String NEWMSGCOUNT=HOST+"/HomeLand/Message/GetMyNewNotice";//home通知数量
	
	/**
	 * The three Join actions share one controller with no role prefix.
	 */
	public static final String AdmissionMattersIndex=HOST+"/Join/Index";//入园事项：列表
	public static final String AdmissionMattersAuditStudent=HOST+"/Join/AuditStudent";//入园事项：审核学生
	public static final String AdmissionMattersClearStudent=HOST+"/Join/ClearStudent";//入园事项：清除学生
	/**
	 * Diffrent, DiffrentSave and DiffrentDelete name the same base action with Save and Delete
	 * suffixes.
	 */
	public static final String INITCHAYI=HOST+"/Growth/StudentRecord/Diffrent";//成长寄语：变化框初始化
	public static final String ADDCHAYI=HOST+"/Growth/StudentRecord/DiffrentSave";//成长寄语：变化框保存
	public static final String DELETECHAYI=HOST+"/Growth/StudentRecord/DiffrentDelete";//成长寄语：变化框删除
	
	public static final String SEARCHDUOCAISHENGHUO=HOST+"/Life/LiveFusion/Index";//多彩生活查询
	public static final String DCSHADDINIT=HOST+"/Life/LiveFusion/Life";//多彩生活添加初始化
	public static final String AddDCSH=HOST+"/Life/LiveFusion/LifeSave";//多彩生活添加保存
	public static final String SEARCHDUOCAISHENGHUOLifeDelete=HOST+"/Life/LiveFusion/LifeDelete";//多彩生活删除
	public static final String SEARCHDUOCAISHENGHUOCollect=HOST+"/Life/LiveFusion/LifeCollect";//多彩生活收藏
	/**
	 * Uses a separate /Life/Collect/ controller, while the other LiveFusion entries stay on
	 * /Life/LiveFusion/.
	 */
	public static final String SEARCHDUOCAISHENGHUOCollectDelete=HOST+"/Life/Collect/LifeCollectDelete";//多彩生活删除收藏

	
	
	public static final String STUDENTADAPTER=HOST+"/Growth/StudentAdapt/Index";//成长诊断：幼儿适应度：状态查看
	
	public static final String PARENTSAVEONESTUDENT=HOST+"/Parent/ClockNotice/SaveOneStudent";//父母班级考勤

	/**
	 * Both account changes sit under /User/ with no role prefix.
	 */
	public static final String UPDATE_MOBILE=HOST+"/User/ChangePhone";//修改手机号
	public static final String UPDATE_PWD=HOST+"/User/ChangePassword";//修改密码

}
