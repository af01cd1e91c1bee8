package com.att.halox.common.utils;

import com.dalvarel.itool.ItoolUtils;

import java.io.PrintStream;
import java.lang.reflect.Field;

/**
 * Dynamically copy the Endpoint Object fields to the Endpoint Bean's Fields.
 */
public class EndPointObject2BeanCopy {

    public static void Object2BeanCopy(Object obj, GlobalUniqueEndpointsHolder endpointUrlHolder) {
        String key;
        String value;

        System.out.println("the endpoint come from HaloXEndpointProviderPlugin:" + obj);
        // read the declared fields of the source object
        Field[] fieldsOfObject = obj.getClass().getDeclaredFields();
        if (fieldsOfObject != null && fieldsOfObject.length != 0) {
            System.out.println("the fields length of source Object:" + fieldsOfObject.length);
            // To set EndPoint address from Plugin back to EndPoint Holder.
            for (Field field : fieldsOfObject) {
                try {
                    field.setAccessible(true);
                    key = field.getName();
                    // only String fields are supported
                    value = (String) field.get(obj);

                    System.out.println("the value:" + key + "==***==>" + value);
                    applyValueForField(key, endpointUrlHolder, value);
                } catch (IllegalArgumentException e) {
                    System.err.println(e.getMessage());
                } catch (IllegalAccessException e) {
                    System.err.println(e.getMessage());
                }
            }
            System.out.println(("GlobalUniqueEndpointsHolder--->==>:" + GlobalUniqueEndpointsHolder.getEndpointHolder()));
        } else {
            System.out.println(("field is null!"));
        }
    }

    /**
     * Sets the holder's field whose name equals key to the given value.
     *
     * @param key   the field name
     * @param obj   the endpoint holder
     * @param value the value to apply
     */
    private static void applyValueForField(String key, GlobalUniqueEndpointsHolder obj, String value) {
        if (ItoolUtils.isEmpty(key) || ItoolUtils.isEmpty(value) || obj == null) {
            return;
        }
        Class cls = obj.getClass();
        Field[] fields = cls.getDeclaredFields();
        System.out.println("the fields size of GlobalUniqueEndpointsHolder is:" + fields.length);
        for (Field f : fields) {
            f.setAccessible(true);
            if (key.equals(f.getName())) {
                try {
                    System.out.println("applying:" + key + " for GlobalUniqueEndpointsHolder!");
                    f.set(obj, value);
                } catch (IllegalArgumentException e) {
                    System.err.println("IllegalArgumentException:" + e.getMessage());
                } catch (IllegalAccessException e) {
                    System.err.println("IllegalAccessException:" + e.getMessage());
                }
                return;
            }
        }

    }
}
