package app.serialization;

import com.fasterxml.jackson.databind.deser.i_2;

import databind.Response;
import databind.ResponseBody;
import keys.ClassKey;

import java.io.Serializable;
import java.util.HashMap;

public final class DeserializerMap extends i_2 implements Serializable {
    public HashMap deserializers;
    public boolean hasEnumDeserializer;

    /**
     * Exact raw-class lookup only, with no superclass or enum fallback. Returns null until the
     * first deserializer is registered, because the map is created lazily.
     */
    public final Response findDeserializer(ResponseBody responseBody) {
        HashMap hashMap = this.deserializers;
        if (hashMap == null) {
            return null;
        }
        return (Response) hashMap.get(new ClassKey(responseBody.rawClass));
    }

    public DeserializerMap() {
        super(0);
    }
}
