/*
 * Read-only pairing of an edition name with its list of EnglishWordBook entries, exposed through
 * getters only.
 */
package com.brinotia.english.model;

import java.util.List;

/**
 * 教材版本及其下的书。
 */
public class EnglishWordBookVersion {
    private String name;
    private List<EnglishWordBook> jiaocais;

    public String getName() { return name; }
    public List<EnglishWordBook> getJiaocais() { return jiaocais; }
}
