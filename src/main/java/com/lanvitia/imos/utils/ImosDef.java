package com.lanvitia.imos.utils;

/**
 * 
 * @description 常量定义
 */
public final class ImosDef 
{
}
