package com.alsaren.rpc;

public interface FunctionSimpleCallback<T>
{
    int apply(T type);
}
