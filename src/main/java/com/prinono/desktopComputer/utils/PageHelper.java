/*
 * Splits a list of row maps into fixed-size pages and keeps a 1-based current page. The navigation
 * methods keep that page inside 1..page count, and currentList copies out the visible slice.
 */
package com.prinono.desktopComputer.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 分页帮助类：按页大小切分数据，页码从1开始
 */
public class PageHelper<T> {
    private List<Map<String, T>> data;
    private int pageSize;
    private int currentPage = 1;

    public PageHelper(List<Map<String, T>> data, int pageSize) {
        // A null list becomes an empty one, so later size and subList calls always have a list to
        // work on.
        this.data = data == null ? new ArrayList<Map<String, T>>() : data;
        this.pageSize = pageSize;
    }

    //总页数
    public int getPageNum() {
        // Ceiling division: 12 rows at size 10 gives (12 + 9) / 10 = 2 pages, and no rows gives 0.
        return (data.size() + pageSize - 1) / pageSize;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    //当前页数据
    public List<Map<String, T>> currentList() {
        int start = (currentPage - 1) * pageSize;
        // The current page can point past the end when no rows exist, so an empty list is returned
        // rather than calling subList with a bad range.
        if (start >= data.size()) {
            return new ArrayList<>();
        }
        // The slice is copied, so a caller changing the returned list leaves data untouched.
        return new ArrayList<>(data.subList(start, Math.min(start + pageSize, data.size())));
    }

    public void headPage() {
        currentPage = 1;
    }

    public void prePage() {
        if (currentPage > 1) {
            currentPage--;
        }
    }

    public void nextPage() {
        if (currentPage < getPageNum()) {
            currentPage++;
        }
    }

    public void lastPage() {
        // With zero pages, max keeps the page at 1 rather than 0.
        currentPage = Math.max(1, getPageNum());
    }
}
