// Stand-in for Tencent's oral-evaluation SDK (TAISDK): the error/result code of a call. 0 means success.
package com.tencent.taisdk;

public class TAIError {
    public int code;
    public String desc;

    TAIError(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }
}
