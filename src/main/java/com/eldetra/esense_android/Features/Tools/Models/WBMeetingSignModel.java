/*
 * Plain data for one meeting: time, place, name, description, and integer id and status fields,
 * with no logic.
 */
package com.eldetra.esense_android.Features.Tools.Models;

public class WBMeetingSignModel {

    public long meetingTime;
    public String location;
    public int status;

    public int id;
    public String meetingName;
    public String meetingAddress;
    public int sign_status;
    public String description;
}
