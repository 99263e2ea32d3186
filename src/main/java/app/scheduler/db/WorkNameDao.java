/*
 * Names per work spec: a duplicate name adds nothing, and a spec with no names gives an empty
 * list.
 */
package app.scheduler.db;

import java.util.List;

public interface WorkNameDao {

  void insert(WorkNameEntity workName);

  List<String> getNamesForWorkSpec(String workSpecId);
}
