package com.ms.engage.Cache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import ms.imfusion.collection.MModelVector;
import ms.imfusion.model.MConversation;

/**
 * The teams (projects, groups and departments) the user belongs to or has seen: the master map by
 * id, the user's own teams, the pinned ones, and the lists a search or a share screen filled.
 */
public class MATeamsCache {

    private static MATeamsCache instance;

    public static HashMap<String, Project> master = new HashMap<>();
    /** The user's teams, as the team list shows them. */
    public static MModelVector<Project> projects = new MModelVector<>();
    /** Teams shown on the conversation screens. */
    public static MModelVector<Project> teamsList = new MModelVector<>();
    public static MModelVector<Project> pinnedProjects = new MModelVector<>();
    public static MModelVector<Project> searchProjectsList = new MModelVector<>();
    public static MModelVector<MConversation> searchListForShare = new MModelVector<>();
    public static ArrayList<Project> allFilteredProjects = new ArrayList<>();
    /** The team a screen handed to the next one it opens. */
    public static Project tempProject;

    public static MATeamsCache getInstance() {
        if (instance == null) {
            instance = new MATeamsCache();
        }
        return instance;
    }

    /** Adds a team to the user's teams, or merges it into the one already there. */
    public static void addProject(Project project) {
        if (project == null) return;
        Project existing = master.get(project.id);
        if (existing != null && existing != project) {
            existing.merge(project);
            project = existing;
        }
        master.put(project.id, project);
        if (!projects.contains(project)) projects.add(project);
    }

    /**
     * The team a teams reply describes (a map with its id), merged into the one already known
     * and kept in the master; a team the user belongs to is one of the user's teams.
     */
    public static Project parseTeam(java.util.Map<?, ?> team) {
        if (team == null || team.get("id") == null) return null;
        String id = String.valueOf(team.get("id"));
        Project project = master.get(id);
        if (project == null) project = new Project(id);
        project.parse(team);
        master.put(id, project);
        if (project.isMyGroup) addProject(project);
        return project;
    }

    /** Adds a team read from the table, so that it is known by id even when it is not the user's. */
    public void addProjectNew(Project project) {
        if (project != null && !master.containsKey(project.id)) master.put(project.id, project);
    }

    public static void addTeam(Project team) {
        if (team == null) return;
        addTeamToMasterMap(team);
        if (!teamsList.contains(team)) teamsList.add(team);
    }

    public void addTeamToMaster(Project team) {
        addTeamToMasterMap(team);
    }

    private static void addTeamToMasterMap(Project team) {
        if (team != null) master.put(team.id, team);
    }

    public static void addProjectToPinned(Project project) {
        if (project == null) return;
        project.isPinned = true;
        if (!pinnedProjects.contains(project)) pinnedProjects.add(0, project);
    }

    public static void removeProjectFromPinned(Project project) {
        if (project == null) return;
        project.isPinned = false;
        pinnedProjects.remove(project);
    }

    public void removeProject(String id) {
        Project project = master.remove(id);
        if (project == null) return;
        projects.remove(project);
        teamsList.remove(project);
        pinnedProjects.remove(project);
        allFilteredProjects.remove(project);
    }

    public static void clearCacheData() {
        master.clear();
        projects.clear();
        teamsList.clear();
        pinnedProjects.clear();
        searchProjectsList.clear();
        searchListForShare.clear();
        allFilteredProjects.clear();
        tempProject = null;
    }

    public static Project getProject(String id) {
        return id == null ? null : master.get(id);
    }

    public static Project getProject(Vector<Project> list, String id) {
        return getTeamFromList(list, id);
    }

    public static Project getTeam(String id) {
        Project team = getProject(id);
        return team != null ? team : getTeamFromList(teamsList, id);
    }

    public static Project getTeamFromList(Collection<? extends MConversation> list, String id) {
        if (list == null || id == null) return null;
        for (MConversation conversation : list) {
            if (conversation instanceof Project && id.equals(conversation.id)) return (Project) conversation;
        }
        return null;
    }

    public static Project getProjectByFolderId(String folderId) {
        if (folderId == null) return null;
        for (Project project : master.values()) {
            if (folderId.equals(project.folderID)) return project;
        }
        return null;
    }

    public static Project getProjectFromSearchList(String id) {
        Project project = getTeamFromList(searchProjectsList, id);
        return project != null ? project : getTeamFromList(searchListForShare, id);
    }

    /** The pinned teams first, then the others. */
    public static ArrayList<Project> getAllProjectsWithPinned() {
        ArrayList<Project> all = new ArrayList<>(pinnedProjects);
        for (Project project : projects) {
            if (!all.contains(project)) all.add(project);
        }
        return all;
    }

    /** The teams with chat on; when onlyMine, only those the user belongs to. */
    public static MModelVector<Project> getAllChatProjects(List<Project> list, boolean onlyMine) {
        MModelVector<Project> chatProjects = new MModelVector<>();
        for (Project project : list) {
            if (project.isChatEnabled && !project.isArchived && (!onlyMine || project.isMyGroup)) chatProjects.add(project);
        }
        return chatProjects;
    }

    /** The teams that have tasks and are not archived. */
    public static Vector<Project> getAllTaskProjects(List<Project> list) {
        Vector<Project> taskProjects = new Vector<>();
        for (Project project : list) {
            if (project.isTaskEnabled && !project.isArchived) taskProjects.add(project);
        }
        return taskProjects;
    }

    /** The number of the user's teams of a kind: "projects", "groups" or "departments". */
    public int getSizeByType(String type) {
        return countByType(projects, type);
    }

    public int getPinnedSizeByType(String type) {
        return countByType(pinnedProjects, type);
    }

    private static int countByType(List<Project> list, String type) {
        int teamType = teamTypeOf(type);
        int count = 0;
        for (Project project : list) {
            if (teamType == 0 || project.teamType == teamType) count++;
        }
        return count;
    }

    static int teamTypeOf(String type) {
        if (type == null) return 0;
        switch (type.toLowerCase()) {
            case "projects":
                return 1;
            case "groups":
                return 2;
            case "departments":
                return 3;
            default:
                return 0;
        }
    }

    public static void sortTeamsByName() {
        Collections.sort(projects, getInstance().new TeamNameComparer());
        Collections.sort(teamsList, getInstance().new TeamNameComparer());
    }

    /** Orders teams by name, ignoring case. */
    public class TeamNameComparer implements Comparator<MConversation> {
        @Override
        public int compare(MConversation first, MConversation second) {
            return String.valueOf(first.name).compareToIgnoreCase(String.valueOf(second.name));
        }
    }
}
