package app.ui;

public abstract class ErrorIcons {
    /**
     * Null until createErrorOutline first runs. After that it holds the vector returned by later
     * calls.
     */
    public static x0.e_2 errorOutlineCache;



    /**
     * Accepts 0 <= index < size, so size 0 rejects every index. Index 3 with size 3 fails.
     */
    public static final void checkElementIndex(int index, int size) {
        if(index >= 0 && index < size) {
            return;
        }

        throw new IndexOutOfBoundsException(Q2.n_2.f(index, size, "index: ", ", size: "));
    }

    /**
     * Unlike checkElementIndex, index may equal size: index 3 with size 3 passes, and 4 fails.
     */
    public static final void checkPositionIndex(int index, int size) {
        if(index >= 0 && index <= size) {
            return;
        }

        throw new IndexOutOfBoundsException(Q2.n_2.f(index, size, "index: ", ", size: "));
    }

    /**
     * Bounds are checked before order. fromIndex 5 with toIndex 12 and size 10 gives
     * IndexOutOfBoundsException, and fromIndex 5 with toIndex 3 and size 10 gives
     * IllegalArgumentException. An empty range such as 10 to 10 with size 10 passes.
     */
    public static final void checkRangeIndexes(int fromIndex, int toIndex, int size) {
        if(fromIndex < 0 || toIndex > size) {
            throw new IndexOutOfBoundsException(f2.c_2.m("fromIndex: ", fromIndex, ", toIndex: ", toIndex, ", size: ")
                    .append(size).toString());
        }

        if(fromIndex > toIndex) {
            throw new IllegalArgumentException(Q2.n_2.f(fromIndex, toIndex, "fromIndex: ", " > toIndex: "));
        }
    }

    // Maps a DOM exception type to the matching credential exception; unrecognised types
    // fall back to an exception carrying the raw type and message.
    public static M1.f_2 fromDomException(String errorType, String msg) {
        // A null errorType makes the switch throw NullPointerException, which the catch below does
        // not handle.
        try {
            // This O1.b_2 is passed only so wrapException takes its O1.b_2 branch. Every
            // recognised type therefore returns a new O1.b_2 built from its own option and msg.
            O1.b_2 exception = new O1.b_2(new N1.a_2(24), null);
            switch(errorType) {
                // The two switches match distinct strings, so splitting them changes no result.
                // NOT_ALLOWED uses N1.d_2, and WRONG_DOCUMENT uses code 26.
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NOT_ALLOWED_ERROR": {
                    return (M1.f_2) PhotoPickerConfig.wrapException(new N1.d_2(), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_WRONG_DOCUMENT_ERROR": {
                    return (M1.f_2) PhotoPickerConfig.wrapException(new N1.a_2(26), msg, exception);
                }
            }

            // Each type maps to its own N1.a_2 code from 0 to 25, except INVALID_STATE, which uses
            // N1.c_2. UNKNOWN shares code 24 with the object above.
            switch(errorType) {
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_ABORT_ERROR": {
                    return (M1.f_2) PhotoPickerConfig.wrapException(new N1.a_2(0), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_CONSTRAINT_ERROR": {
                    return (M1.f_2) PhotoPickerConfig.wrapException(new N1.a_2(1), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_DATA_CLONE_ERROR": {
                    return (M1.f_2) PhotoPickerConfig.wrapException(new N1.a_2(2), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_DATA_ERROR": {
                    return (M1.f_2) PhotoPickerConfig.wrapException(new N1.a_2(3), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_ENCODING_ERROR": {
                    return (M1.f_2) PhotoPickerConfig.wrapException(new N1.a_2(4), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_HIERARCHY_REQUEST_ERROR": {
                    return (M1.f_2) PhotoPickerConfig.wrapException(new N1.a_2(5), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_IN_USE_ATTRIBUTE_ERROR": {
                    return (M1.f_2) PhotoPickerConfig.wrapException(new N1.a_2(6), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_INVALID_CHARACTER_ERROR": {
                    return (M1.f_2) PhotoPickerConfig.wrapException(new N1.a_2(7), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_INVALID_MODIFICATION_ERROR": {
                    return (M1.f_2) PhotoPickerConfig.wrapException(new N1.a_2(8), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_INVALID_NODE_TYPE_ERROR": {
                    return (M1.f_2) PhotoPickerConfig.wrapException(new N1.a_2(9), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_INVALID_STATE_ERROR": {
                    return (M1.f_2) PhotoPickerConfig.wrapException(new N1.c_2(), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NAMESPACE_ERROR": {
                    return (M1.f_2) PhotoPickerConfig.wrapException(new N1.a_2(10), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NETWORK_ERROR": {
                    return (M1.f_2) PhotoPickerConfig.wrapException(new N1.a_2(11), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NO_MODIFICATION_ALLOWED_ERROR": {
                    return (M1.f_2) PhotoPickerConfig.wrapException(new N1.a_2(12), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NOT_FOUND_ERROR": {
                    return (M1.f_2) PhotoPickerConfig.wrapException(new N1.a_2(13), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NOT_READABLE_ERROR": {
                    return (M1.f_2) PhotoPickerConfig.wrapException(new N1.a_2(14), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NOT_SUPPORTED_ERROR": {
                    return (M1.f_2) PhotoPickerConfig.wrapException(new N1.a_2(15), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_OPERATION_ERROR": {
                    return (M1.f_2) PhotoPickerConfig.wrapException(new N1.a_2(16), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_OPT_OUT_ERROR": {
                    return (M1.f_2) PhotoPickerConfig.wrapException(new N1.a_2(17), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_QUOTA_EXCEEDED_ERROR": {
                    return (M1.f_2) PhotoPickerConfig.wrapException(new N1.a_2(18), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_READ_ONLY_ERROR": {
                    return (M1.f_2) PhotoPickerConfig.wrapException(new N1.a_2(19), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_SECURITY_ERROR": {
                    return (M1.f_2) PhotoPickerConfig.wrapException(new N1.a_2(20), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_SYNTAX_ERROR": {
                    return (M1.f_2) PhotoPickerConfig.wrapException(new N1.a_2(21), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_TIMEOUT_ERROR": {
                    return (M1.f_2) PhotoPickerConfig.wrapException(new N1.a_2(22), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_TRANSACTION_INACTIVE_ERROR": {
                    return (M1.f_2) PhotoPickerConfig.wrapException(new N1.a_2(23), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_UNKNOWN_ERROR": {
                    return (M1.f_2) PhotoPickerConfig.wrapException(new N1.a_2(24), msg, exception);
                }
                case "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_VERSION_ERROR": {
                    return (M1.f_2) PhotoPickerConfig.wrapException(new N1.a_2(25), msg, exception);
                }
            }

            // Unmatched strings reach this throw. The catch also receives any P1.a_2 thrown by
            // wrapException.
            throw new P1.a_2();
        }
        catch(P1.a_2 unrecognized) {
            // For unknown types the caller gets an M1.e_2 instead of an O1.b_2.
            return new M1.e_2(errorType, msg);
        }
    }

    /**
     * Builds the vector once. Later calls return the cached object without rebuilding, so path
     * edits take effect only while errorOutlineCache is still null.
     */
    public static final x0.e_2 createErrorOutline() {
        x0.e_2 cached = errorOutlineCache;
        if(cached != null) {
            return cached;
        }

        String name = "Outlined.ErrorOutline";
        x0.d_2 builder = new x0.d_2(name, false);
        int defaultFill = x0.A_2.a;
        r0.N_2 fill = new r0.N_2(r0.q_2.b);
        int pathOption = 2;
        A6.p_2 path = new A6.p_2(pathOption);
        // Four groups follow, each ended by e(). They start at (11,15), (11,7), (11.99,2) and
        // (12,20), and every l, f and n argument lies between 2 and 22.
        path.l(11f, 15f);
        path.i(2f);
        path.r(2f);
        path.i(-2f);
        path.r(-2f);
        path.e();
        path.l(11f, 7f);
        path.i(2f);
        path.r(6f);
        path.i(-2f);
        path.j(11f, 7f);
        path.e();
        path.l(11.99f, 2f);
        path.f(6.47f, 2f, 2f, 6.48f, 2f, 12f);
        path.o(4.47f, 10f, 9.99f, 10f);
        path.f(17.52f, 22f, 22f, 17.52f, 22f, 12f);
        path.n(17.52f, 2f, 11.99f, 2f);
        path.e();
        path.l(12f, 20f);
        path.g(-4.42f, 0f, -8f, -3.58f, -8f, -8f);
        path.o(3.58f, -8f, 8f, -8f);
        path.o(8f, 3.58f, 8f, 8f);
        path.o(-3.58f, 8f, -8f, 8f);
        path.e();
        // Only path.b and the fill built from r0.q_2.b go to the builder, and b() finishes it
        // right after.
        x0.d_2.a(builder, path.b, 0, fill);
        x0.e_2 vector = builder.b();
        errorOutlineCache = vector;
        return vector;
    }
}
