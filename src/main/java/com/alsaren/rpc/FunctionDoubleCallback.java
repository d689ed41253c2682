package com.alsaren.rpc;

public interface FunctionDoubleCallback<T,K>
{
    void apply(T type,K data);
}
