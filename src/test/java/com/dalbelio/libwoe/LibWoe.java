package com.dalbelio.libwoe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the native engine libwoe (a game engine, not rebuilt here). Robolectric, with
 * com.dalbelio instrumented, makes System.loadLibrary("woe") a no-op; the shadows in
 * {@link EngineShadows} take the place of the native methods and record each call into the
 * engine here, method and arguments in order. The engine calls nothing back by itself.
 */
public final class LibWoe {
    /** One call into the engine: "Class.method" and its arguments (arrays copied). */
    public static final class Call {
        public final String method;
        public final Object[] args;

        Call(String method, Object[] args) {
            this.method = method;
            this.args = args;
        }

        @Override
        public String toString() {
            return method + Arrays.deepToString(args);
        }
    }

    private static final List<Call> calls = new ArrayList<>();

    private LibWoe() {}

    static synchronized void record(String method, Object... args) {
        for (int i = 0; i < args.length; i++) {
            if (args[i] instanceof int[]) {
                args[i] = ((int[]) args[i]).clone();
            } else if (args[i] instanceof byte[]) {
                args[i] = ((byte[]) args[i]).clone();
            }
        }
        calls.add(new Call(method, args));
    }

    public static synchronized List<Call> calls() {
        return new ArrayList<>(calls);
    }

    /** The calls of one method, e.g. "GameWrapper.init", in order. */
    public static synchronized List<Call> calls(String method) {
        List<Call> res = new ArrayList<>();
        for (Call call : calls) {
            if (call.method.equals(method)) {
                res.add(call);
            }
        }
        return res;
    }

    public static synchronized void clear() {
        calls.clear();
    }
}
