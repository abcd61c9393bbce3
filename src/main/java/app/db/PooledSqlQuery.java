/*
 * Holds SQL text plus bound arguments in parallel arrays so they can later be replayed onto a real
 * program, and recycles instances through a static pool keyed by argument capacity. obtain takes
 * the smallest pooled query whose capacity fits, or allocates a new one; callers bind values, call
 * bindTo, then call release to return the instance. The pool map is shared by all threads, and
 * every access to it happens while holding its lock.
 */
package app.db;

import sqlite.SqlProgram;
import sqlite.SqlQuery;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Query with bound arguments whose instances are pooled by argument capacity.
 */
public class PooledSqlQuery implements SqlQuery, SqlProgram {
    // Pool is trimmed once it holds more than this many queries.
    static final int POOL_LIMIT = 15;
    // Once we pass POOL_LIMIT, we'll bring the pool size back to DESIRED_POOL_SIZE
    static final int DESIRED_POOL_SIZE = 10;

    /**
     * Maps a capacity to one idle query; a put with an equal capacity replaces the earlier entry,
     * so at most one idle instance per capacity is kept.
     */
    static final TreeMap queryPool = new TreeMap();

    private volatile String sql;
    final long[] longArgs;
    final double[] doubleArgs;
    final String[] stringArgs;
    final byte[][] blobArgs;
    private final int[] argTypes;
    /**
     * capacity fixes the array sizes for the life of the instance, while argCount is how many
     * slots bindTo replays for the current use and may be smaller.
     */
    final int capacity;
    int argCount;

    private PooledSqlQuery(int capacity) {
        this.capacity = capacity;
        // Bind indices are 1-based, so one extra slot is allocated.
        int limit = capacity + 1;
        argTypes = new int[limit];
        longArgs = new long[limit];
        doubleArgs = new double[limit];
        stringArgs = new String[limit];
        blobArgs = new byte[limit][];
    }

    public static PooledSqlQuery obtain(String query, int argCount) {
        TreeMap<Integer, PooledSqlQuery> pool = queryPool;

        synchronized (pool) {
            // ceilingEntry picks the smallest capacity not below argCount: with pooled capacities
            // 2, 5 and 8, a request for 3 gets the 5 instance, and a request for 9 falls through
            // to a new allocation.
            Map.Entry<Integer, PooledSqlQuery> entry = pool.ceilingEntry(argCount);
            if (entry != null) {
                pool.remove(entry.getKey());
                final PooledSqlQuery sqlQuery = entry.getValue();
                // Values from the previous use stay in the arrays; bindTo reads only slots 1
                // through argCount.
                sqlQuery.init(query, argCount);
                return sqlQuery;
            }
        }

        PooledSqlQuery sqlQuery = new PooledSqlQuery(argCount);
        sqlQuery.init(query, argCount);
        return sqlQuery;
    }

    private static void trimPool() {
        TreeMap<Integer, PooledSqlQuery> pool = queryPool;
        // Example: after a put makes 16 entries, toBeRemoved is 6 and the six largest capacities
        // are dropped, leaving 10. Callers must hold the pool lock.
        if (pool.size() > POOL_LIMIT) {
            int toBeRemoved = pool.size() - DESIRED_POOL_SIZE;
            final Iterator<Integer> iterator = pool.descendingKeySet().iterator();
            while (toBeRemoved-- > 0) {
                iterator.next();
                iterator.remove();
            }
        }
    }


    /**
     * Each bind stores a type code in argTypes that bindTo switches on (1 null, 2 long, 3 double,
     * 4 string, 5 blob); index is the 1-based SQL parameter position.
     */
    @Override
    public void bindNull(int index) {
        argTypes[index] = 1;
    }

    @Override
    public void bindDouble(int index, double value) {
        argTypes[index] = 3;
        doubleArgs[index] = value;
    }

    @Override
    public void bindString(int index, String value) {
        argTypes[index] = 4;
        stringArgs[index] = value;
    }

    @Override
    public void bindLong(int index, long value) {
        argTypes[index] = 2;
        longArgs[index] = value;
    }

    @Override
    public void close() {
    }

    void init(String query, int argCount) {
        sql = query;
        this.argCount = argCount;
    }

    @Override
    public String getSql() {
        return sql;
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        argTypes[index] = 5;
        blobArgs[index] = value;
    }

    @Override
    public void bindTo(SqlProgram statement) {
        // A type code outside 1 to 5 matches no case and binds nothing for that index.
        for (int i = 1; i <= argCount; i++) {
            final int argType = argTypes[i];
            switch (argType) {
                case 1:
                    statement.bindNull(i);
                    break;
                case 2:
                    statement.bindLong(i, longArgs[i]);
                    break;
                case 3:
                    statement.bindDouble(i, doubleArgs[i]);
                    break;
                case 4:
                    statement.bindString(i, stringArgs[i]);
                    break;
                case 5:
                    statement.bindBlob(i, blobArgs[i]);
                    break;
            }
        }
    }

    public void release() {
        TreeMap<Integer, PooledSqlQuery> pool = queryPool;
        synchronized (pool) {
            // The key is capacity, not argCount, so a later obtain sees the full size of the
            // arrays.
            pool.put(capacity, this);
            trimPool();
        }
    }
}
