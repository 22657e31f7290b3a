package com.belmelor.android.crossword.util;

import b.b.e_2;

public class RxSchedulers {

    /**
     * Built once and shared by all callers.
     */
    private final static b.b.r singleTransformer = source -> transformSingle(source);

    private final static e_2 completableTransformer = completable -> transformCompletable(completable);

    private static b.b.q transformSingle(b.b.o upstream) {
        return upstream
                .h(b.b.h.a_2.zQ())
                .g(b.b.a.b.a_2.zb());

    }

    private static b.b.d_2 transformCompletable(b.b.b_2 completable) {
        return completable
                .b(b.b.h.a_2.zQ())
                .a(b.b.a.b.a_2.zb());
    }

    /**
     * The same raw transformer is returned for every T through an unchecked conversion.
     */
    public static <T> b.b.r<T, T> singleSchedulers() {
        return singleTransformer;
    }

    public static e_2 completableSchedulers() {
        return completableTransformer;
    }
}
