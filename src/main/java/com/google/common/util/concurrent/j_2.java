/*
 * Stateless long adder exposed through its single instance a; sums wrap on overflow as plain long
 * addition does.
 */
package com.google.common.util.concurrent;

import java.util.function.LongBinaryOperator;

public final class j_2 implements LongBinaryOperator {
    public static final j_2 a = new j_2();

    private j_2() {
    }

    @Override // java.util.function.LongBinaryOperator
    public final long applyAsLong(long j, long j2) {
        return j + j2;
    }
}
