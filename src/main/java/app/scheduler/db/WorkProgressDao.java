/*
 * Progress per work spec: an insert replaces the spec's old row, and deletes go by spec or remove
 * everything.
 */
package app.scheduler.db;

public interface WorkProgressDao {

  void insert(WorkProgressEntity progress);

  void deleteByWorkSpecId(String workSpecId);

  void deleteAll();
}
