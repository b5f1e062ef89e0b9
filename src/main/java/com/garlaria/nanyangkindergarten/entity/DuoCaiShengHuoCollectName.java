package com.garlaria.nanyangkindergarten.entity;

//多彩生活： 收藏名单内容
public class DuoCaiShengHuoCollectName {
}
