/*
 * Mutable pair compared by value with Objects.equals, nulls included, whatever its type arguments.
 * hashCode XORs the two component hashes, with null as 0, so (1, 2) and (2, 1) collide. Changing a
 * field changes the hash.
 */
package app.util;

import java.util.Objects;

public class TypedPair<F, S> {
    public F first;
    public S second;

    public TypedPair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> TypedPair<A, B> of(A first, B second ) {
        return new TypedPair<>(first, second);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TypedPair)) return false;
        TypedPair<?, ?> pair = (TypedPair<?, ?>) o;

        return Objects.equals(pair.first, this.first) && Objects.equals(pair.second, this.second);
    }

    @Override
    public int hashCode() {
        return (this.first == null ? 0 : this.first.hashCode()) ^ (this.second == null ? 0 : this.second.hashCode());
    }

    @Override
    public String toString() {
        return "PairUtil{" + this.first + " " + this.second + "}";
    }
}
