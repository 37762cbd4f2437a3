/*
 * Stores and reads one Double price; a read may yield null.
 */
package com.lanbelor.ads.protocol

/**
 * 价格管理器
 */
interface PriceHolder {
    fun getPrice(): Double?
    fun setPrice(price: Double)
}
