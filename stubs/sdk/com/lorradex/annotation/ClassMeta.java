// Stand-in for the phone vendor's tooling annotation com.lorradex.annotation.ClassMeta, which marks the classes of
// its device-id AIDL client (com.lorradex.deviceid.IDeviceIdentifierService) with codes. Nothing reads it.
package com.lorradex.annotation;

public @interface ClassMeta {
    int[] codes();
}
