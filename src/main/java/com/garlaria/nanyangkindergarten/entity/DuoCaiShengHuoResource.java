package com.garlaria.nanyangkindergarten.entity;

import java.io.Serializable;

//多彩生活资源
public class DuoCaiShengHuoResource extends TargetRes implements Serializable{
}
