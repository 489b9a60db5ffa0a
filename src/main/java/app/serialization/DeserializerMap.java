/*
 * Jackson Deserializers lookup that answers bean and enum requests from a map keyed by the
 * ClassKey of the exact raw class. JsonModule fills the map through addDeserializer and hands this
 * object to the mapper in setupModule. The map stays null until the first registration, and until
 * then every lookup returns null.
 */
package app.serialization;

import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.DeserializationConfig;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.deser.Deserializers;
import com.fasterxml.jackson.databind.type.ClassKey;

import java.io.Serializable;
import java.util.HashMap;

public final class DeserializerMap extends Deserializers.Base implements Serializable {
    public HashMap deserializers;
    public boolean hasEnumDeserializer;

    /**
     * Only an exact class match is found. There is no superclass or interface fallback, so a
     * deserializer for a parent type does not serve its subtypes.
     */
    public final JsonDeserializer findDeserializer(JavaType responseBody) {
        HashMap hashMap = this.deserializers;
        if (hashMap == null) {
            return null;
        }
        return (JsonDeserializer) hashMap.get(new ClassKey(responseBody.getRawClass()));
    }

    @Override
    public JsonDeserializer<?> findBeanDeserializer(JavaType type, DeserializationConfig config, BeanDescription beanDesc) throws JsonMappingException {
        return findDeserializer(type);
    }

    @Override
    public JsonDeserializer<?> findEnumDeserializer(Class<?> type, DeserializationConfig config, BeanDescription beanDesc) throws JsonMappingException {
        // Enum requests arrive as a Class, so it is turned into a JavaType to reuse the same
        // lookup.
        return findDeserializer(config.constructType(type));
    }

    public DeserializerMap() {
        super();
    }
}
