// Replacement for BaseRecyclerViewAdapterHelper (com.chad.library): an item that names its type.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
