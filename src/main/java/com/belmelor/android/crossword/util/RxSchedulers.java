/*
 * Supplies shared transformers that make a Single or a Completable do its work on the io scheduler
 * and deliver results on the Android main thread, for use with compose(). One untyped transformer
 * instance serves every element type.
 */
package com.belmelor.android.crossword.util;

import io.reactivex.CompletableTransformer;

public class RxSchedulers {

    /**
     * Built once and reused, since it holds no state of its own.
     */
    private final static io.reactivex.SingleTransformer singleTransformer = source -> transformSingle(source);

    private final static CompletableTransformer completableTransformer = completable -> transformCompletable(completable);

    private static io.reactivex.SingleSource transformSingle(io.reactivex.Single upstream) {
        return upstream
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

    }

    private static io.reactivex.CompletableSource transformCompletable(io.reactivex.Completable completable) {
        return completable
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * Returns the same raw instance for any T; the unchecked conversion holds because the
     * transformer only changes threads and leaves values untouched.
     */
    public static <T> io.reactivex.SingleTransformer<T, T> singleSchedulers() {
        return singleTransformer;
    }

    public static CompletableTransformer completableSchedulers() {
        return completableTransformer;
    }
}
