package com.garravex.wangwangpei.domain;

public class VisitList {
}
