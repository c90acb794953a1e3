/* Stand-in for RongCloud's io.rong.imlib.model.Discussion (not served): a named group of users. */
package io.rong.imlib.model;

import java.util.List;

public class Discussion {

    private final String name;
    private final List<String> memberIdList;

    public Discussion(String name, List<String> memberIdList) {
        this.name = name;
        this.memberIdList = memberIdList;
    }

    public String getName() {
        return name;
    }

    public List<String> getMemberIdList() {
        return memberIdList;
    }
}
