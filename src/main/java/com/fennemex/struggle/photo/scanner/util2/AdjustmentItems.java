/*
 * Builds a new list of six adjustment entries on each call, pairing each label with a type number
 * from 1 to 6 in list order, so callers may change the list freely.
 */
package com.fennemex.struggle.photo.scanner.util2;

import com.fennemex.struggle.photo.scanner.bean.AdjustItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The edit screen's adjustments, each with the type its filter switch handles.
 */
public class AdjustmentItems {

    public static List<AdjustItem> createAdjustmentItems() {
        List<AdjustItem> items = new ArrayList<>();
        items.add(new AdjustItem("亮度", 1));
        items.add(new AdjustItem("对比度", 2));
        items.add(new AdjustItem("饱和度", 3));
        items.add(new AdjustItem("色调", 4));
        items.add(new AdjustItem("曝光", 5));
        items.add(new AdjustItem("锐化", 6));
        return items;
    }
}
