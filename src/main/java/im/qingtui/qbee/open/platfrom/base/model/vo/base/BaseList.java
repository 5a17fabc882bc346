/*
 * Wrapper for a paged reply's list. getData returns a new empty ArrayList when the wrapper or its
 * list is null, and otherwise the stored list itself.
 */
package im.qingtui.qbee.open.platfrom.base.model.vo.base;

import java.util.ArrayList;
import java.util.List;

/**
 * 分页返回的列表
 *
 */
public class BaseList<T> {

    private List<T> list;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    /**
     * 返回列表，无数据时返回空列表
     */
    public static <T> List<T> getData(BaseList<T> baseList) {
        if (baseList == null || baseList.getList() == null) {
            return new ArrayList<>();
        }
        return baseList.getList();
    }
}
