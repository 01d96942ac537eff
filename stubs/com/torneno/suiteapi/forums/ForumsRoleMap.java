// Stand-in for the portal: who administers and who takes part in a forum.
package com.torneno.suiteapi.forums;

public class ForumsRoleMap implements java.io.Serializable {
    private String[] _administrators;
    private Long[] _administratorGroups;
    private String[] _participants;
    private Long[] _participantGroups;

    public String[] getAdministrators() {
        return _administrators;
    }

    public void setAdministrators(String[] administrators) {
        _administrators = administrators;
    }

    public Long[] getAdministratorGroups() {
        return _administratorGroups;
    }

    public void setAdministratorGroups(Long[] administratorGroups) {
        _administratorGroups = administratorGroups;
    }

    public String[] getParticipants() {
        return _participants;
    }

    public void setParticipants(String[] participants) {
        _participants = participants;
    }

    public Long[] getParticipantGroups() {
        return _participantGroups;
    }

    public void setParticipantGroups(Long[] participantGroups) {
        _participantGroups = participantGroups;
    }
}
