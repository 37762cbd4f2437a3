package com.lanbelor.ads.utils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

@Keep
public class TwoTuple<A, B> {
    @Nullable public final A first;
    @Nullable public final B second;

    public TwoTuple(@Nullable A first, @Nullable B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public String toString() {
        return "TwoTuple{" +
                "first=" + first +
                ", second=" + second +
                '}';
    }
}
