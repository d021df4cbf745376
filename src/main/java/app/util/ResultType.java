/*
 * Represents ResultData with one given type argument as a ParameterizedType built at runtime, with
 * no owner type. Each call to getActualTypeArguments returns a new array.
 */
package app.util;

import com.ixdevo.vpn.connect.api.entity.ResultData;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ResultType implements ParameterizedType {

    @NotNull
    public final Type elementType;

    /**
     * No equals or hashCode is defined, so two instances compare by identity even when they hold
     * the same element type.
     */
    public ResultType(@NotNull Type type) {
        this.elementType = type;
    }

    @NotNull
    public Type[] getActualTypeArguments() {
        return new Type[]{this.elementType};
    }

    @Nullable
    public Type getOwnerType() {
        return null;
    }

    @NotNull
    public Type getRawType() {
        return ResultData.class;
    }
}
