/*
 * Pairs one page of items of type T with a total count, both nullable.
 */
package com.melnevik.www.net.bean.entity

data class PageListData<T>(
    val list: List<T>? = null,
    val total: Long? = null
)
