/*
 * Jackson Serializers lookup that picks a serializer from the maps filled by
 * JsonModule.addSerializer. A class type is tried by exact class, then by the Enum.class entry if
 * it is an enum, then by each superclass in turn. An interface type is tried by exact interface.
 * After either, the interfaces of the type and of its superclasses are searched depth-first. The
 * first hit wins, and null means no match.
 */
package app.serialization;

import com.fasterxml.jackson.databind.BeanDescription;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializationConfig;
import com.fasterxml.jackson.databind.ser.Serializers;
import com.fasterxml.jackson.databind.type.ClassKey;

import java.io.Serializable;
import java.util.HashMap;

public final class SerializerMap extends Serializers.Base implements Serializable {
    public HashMap classMappings;
    public boolean hasEnumSerializer;
    public HashMap interfaceMappings;

    @Override
    public final JsonSerializer findSerializer(SerializationConfig config, JavaType responseBody, BeanDescription beanDescription) {
        Class cls = responseBody.getRawClass();
        // This one key is reused for every probe below. Each probe resets its class, name and
        // hash together so that HashMap lookups stay consistent.
        ClassKey classKey = new ClassKey(cls);
        if (cls.isInterface()) {
            HashMap hashMap = this.interfaceMappings;
            if (hashMap != null) {
                JsonSerializer jsonSerializer = (JsonSerializer) hashMap.get(classKey);
                if (jsonSerializer != null) {
                    return jsonSerializer;
                }
            }
        } else {
            HashMap hashMap2 = this.classMappings;
            if (hashMap2 != null) {
                JsonSerializer jsonSerializer2 = (JsonSerializer) hashMap2.get(classKey);
                if (jsonSerializer2 != null) {
                    return jsonSerializer2;
                }
                // An Enum.class entry serves every enum type and is tried before the superclass
                // walk.
                if (this.hasEnumSerializer && responseBody.isEnumType()) {
                    String name = Enum.class.getName();
                    classKey.reset(Enum.class);
                    JsonSerializer jsonSerializer3 = (JsonSerializer) this.classMappings.get(classKey);
                    if (jsonSerializer3 != null) {
                        return jsonSerializer3;
                    }
                }
                // The walk starts at cls itself, so its first probe repeats the exact lookup. It
                // then climbs to Object, so an Object.class entry catches every class type.
                for (Class current = cls; current != null; current = current.getSuperclass()) {
                    String name2 = current.getName();
                    classKey.reset(current);
                    JsonSerializer jsonSerializer4 = (JsonSerializer) this.classMappings.get(classKey);
                    if (jsonSerializer4 != null) {
                        return jsonSerializer4;
                    }
                }
            }
        }
        // Reached when no class entry matched, or when an interface had no exact entry. It
        // searches the declared interfaces of cls, then those of each superclass in turn.
        if (this.interfaceMappings != null) {
            JsonSerializer findInterfaceSerializer = findInterfaceSerializer(cls, classKey);
            if (findInterfaceSerializer != null) {
                return findInterfaceSerializer;
            }
            // An interface has no superclass chain to climb, so only its own super-interfaces were
            // searched.
            if (!cls.isInterface()) {
                while (true) {
                    cls = cls.getSuperclass();
                    if (cls == null) {
                        break;
                    }
                    JsonSerializer findInterfaceSerializer2 = findInterfaceSerializer(cls, classKey);
                    if (findInterfaceSerializer2 != null) {
                        return findInterfaceSerializer2;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Searches depth-first over cls.getInterfaces() in declared order: each interface is probed,
     * then its own super-interfaces, before the next sibling. It reuses and overwrites the
     * caller's key, and callers must make sure interfaceMappings is non-null.
     */
    public final JsonSerializer findInterfaceSerializer(Class cls, ClassKey classKey) {
        for (Class cls2 : cls.getInterfaces()) {
            String name = cls2.getName();
            classKey.reset(cls2);
            JsonSerializer jsonSerializer2 = (JsonSerializer) this.interfaceMappings.get(classKey);
            if (jsonSerializer2 != null) {
                return jsonSerializer2;
            }
            JsonSerializer findInterfaceSerializer = findInterfaceSerializer(cls2, classKey);
            if (findInterfaceSerializer != null) {
                return findInterfaceSerializer;
            }
        }
        return null;
    }

    public SerializerMap() {
        super();
    }
}
