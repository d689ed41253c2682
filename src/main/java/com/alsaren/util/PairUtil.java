package com.alsaren.util;

import java.util.Objects;

/**
 * 双类
 */
public class PairUtil<F, S> {
    public F first;
    public S second;

    public PairUtil(F first, S second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        // Any PairUtil matches regardless of its type parameters, since generics are erased.
        if (!(o instanceof PairUtil)) {
            return false;
        }

        PairUtil<?, ?> p = (PairUtil<?, ?>) o;

        return Objects.equals(p.first, first) && Objects.equals(p.second, second);
    }

    @Override
    public int hashCode() {
        // XOR makes (a, b) and (b, a) hash alike, and equal components hash to 0.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "PairUtil{" + first + " " + second + "}";
    }

    public static <A, B> PairUtil<A, B> create(A a, B b) {
        return new PairUtil<A, B>(a, b);
    }
}
