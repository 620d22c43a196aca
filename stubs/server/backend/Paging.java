// Stand-in for the shop backend (which can't be had): see README.md.
package backend;

import java.util.ArrayList;
import java.util.List;

/** Cutting a list into the pages the app asks for. */
final class Paging {

    private Paging() {
    }

    /**
     * Page {@code page} (from 1) of {@code limit} items: items (page-1)*limit to page*limit-1, an
     * empty list past the end. A page below 1 counts as 1 and a limit below 1 as 10.
     */
    static <T> List<T> page(List<T> items, int page, int limit) {
        int size = limit < 1 ? 10 : limit;
        long from = (Math.max(page, 1) - 1L) * size;
        if (from >= items.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(items.subList((int) from, (int) Math.min(from + size, items.size())));
    }
}
