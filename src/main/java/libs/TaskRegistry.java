package libs;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The running file operations, by thread id.
 */
public final class TaskRegistry {
    public final ConcurrentHashMap<Integer, Object> tasks = new ConcurrentHashMap<>();

    public void register(int id, Object task) {
        tasks.put(id, task);
    }

    public void unregister(int id) {
        tasks.remove(id);
    }

    public int getTaskCount() {
        return tasks.size();
    }
}
