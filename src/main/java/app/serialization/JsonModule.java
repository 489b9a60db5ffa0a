/*
 * Jackson Module that collects custom serializers and deserializers and gives them to a mapper
 * when the module is installed. addSerializer and addDeserializer lazily create a SerializerMap
 * and a DeserializerMap and fill them. setupModule then passes on whichever maps exist at that
 * moment. A map first created after setupModule has run is never handed to that mapper, so
 * registrations belong before installation.
 */
package app.serialization;

import com.fasterxml.jackson.core.Version;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.type.ClassKey;

import java.io.Serializable;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class JsonModule extends Module implements Serializable {
    /**
     * Process-wide counter that gives each plain JsonModule a distinct name: the first gets
     * SimpleModule-1, the next SimpleModule-2.
     */
    public static final AtomicInteger ID_COUNTER = new AtomicInteger(1);
    public final boolean hasExplicitVersion;
    public DeserializerMap deserializers = null;
    public final String name;
    public SerializerMap serializers = null;
    public final Version version;

    public JsonModule() {
        super();
        // Only plain JsonModule instances get a counter-based name. Subclasses use their class
        // name, so all instances of one subclass share a name.
        this.name = getClass() == JsonModule.class ? "SimpleModule-" + ID_COUNTER.getAndIncrement() : getClass().getName();
        this.version = Version.unknownVersion();
        this.hasExplicitVersion = false;
    }

    public JsonModule(Version version) {
        super();
        // The name comes from the version's artifact id, so two modules built with the same
        // Version share a name.
        this.name = version.getArtifactId();
        this.version = version;
        this.hasExplicitVersion = true;
    }

    @Override
    public String getModuleName() {
        return name;
    }

    @Override
    public Version version() {
        return version;
    }

    @Override
    public Object getTypeId() {
        // A plain instance uses its unique name as its type id, so the mapper, which skips modules
        // whose type id it has already seen, treats separate instances as distinct. Subclasses
        // keep the Module default.
        if (getClass() == JsonModule.class) {
            return name;
        }
        return super.getTypeId();
    }

    // Hands the registered serializers and deserializers to the mapper that installs this module.
    @Override
    public void setupModule(SetupContext context) {
        if (serializers != null) {
            context.addSerializers(serializers);
        }
        if (deserializers != null) {
            context.addDeserializers(deserializers);
        }
    }

    /**
     * Rejects null with an IllegalArgumentException that names the argument, for example "Cannot
     * pass `null` as serializer".
     */
    public static void _requireNonNull(Object obj, String str) {
        if (obj == null) {
            throw new IllegalArgumentException("Cannot pass `null` as ".concat(str));
        }
    }

    /**
     * Registers a deserializer for exactly the class cls. A later call for the same class replaces
     * the earlier entry, and registering Enum.class itself sets hasEnumDeserializer.
     */
    public final void addDeserializer(Class cls, JsonDeserializer deserializer) {
        _requireNonNull(deserializer, "deserializer");
        // Both the map object and its inner HashMap are created lazily, only on the first
        // registration.
        if (this.deserializers == null) {
            DeserializerMap deserializerMap = new DeserializerMap();
            deserializerMap.hasEnumDeserializer = false;
            deserializerMap.deserializers = null;
            this.deserializers = deserializerMap;
        }
        DeserializerMap deserializerMap2 = this.deserializers;
        deserializerMap2.getClass();
        ClassKey classKey = new ClassKey(cls);
        if (deserializerMap2.deserializers == null) {
            deserializerMap2.deserializers = new HashMap();
        }
        deserializerMap2.deserializers.put(classKey, deserializer);
        if (cls == Enum.class) {
            deserializerMap2.hasEnumDeserializer = true;
        }
    }

    /**
     * Files the serializer under its own handledType. Interfaces go to interfaceMappings and
     * classes to classMappings, and a later serializer for the same type replaces the earlier one.
     */
    public final void addSerializer(JsonSerializer serializer) {
        _requireNonNull(serializer, "serializer");
        if (this.serializers == null) {
            this.serializers = new SerializerMap();
        }
        SerializerMap serializerMap = this.serializers;
        serializerMap.getClass();
        Class<?> handledType = serializer.handledType();
        // Without a concrete handled type there is no key to file the serializer under, so null
        // and Object are refused.
        if (handledType == null || handledType == Object.class) {
            throw new IllegalArgumentException("JsonSerializer of type " + serializer.getClass().getName() + " does not define valid handledType() -- must either register with method that takes type argument  or make serializer extend 'com.fasterxml.jackson.databind.ser.std.StdSerializer'");
        }
        ClassKey classKey = new ClassKey(handledType);
        // Interface serializers are kept apart because SerializerMap reaches them only through its
        // interface search.
        if (handledType.isInterface()) {
            if (serializerMap.interfaceMappings == null) {
                serializerMap.interfaceMappings = new HashMap();
            }
            serializerMap.interfaceMappings.put(classKey, serializer);
            return;
        }
        if (serializerMap.classMappings == null) {
            serializerMap.classMappings = new HashMap();
        }
        serializerMap.classMappings.put(classKey, serializer);
        // Records that an Enum.class serializer exists so SerializerMap can fall back to it for
        // any enum type.
        if (handledType == Enum.class) {
            serializerMap.hasEnumSerializer = true;
        }
    }
}
