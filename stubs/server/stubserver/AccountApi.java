/*
 * Keeps users, their members and password reset tokens in memory. The constructor seeds them by
 * running each seed entry through the same register, addMember and linkProviders steps a client
 * would call, so every entry must carry what those steps read. handle routes an action name to
 * those steps: facebooklogin and twitterlogin answer any method, while every other action needs
 * POST and a JSON body. Ids are the map size plus one at insertion, and nothing is ever removed,
 * so ids stay unique. The public methods are synchronized on the instance, so PlanningApi can read
 * users and members through login, member, memberOfUser and findMember while requests run. A reset
 * token works once and expires after TOKEN_LIFETIME_MS, and lastResetToken gives the newest one.
 */
package stubserver;

import java.io.File;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubserver.StubServer.Fault;
import stubserver.StubServer.Req;
import stubserver.StubServer.Res;

/**
 * Stands in for the app server's account API (api/Account/...): user names and passwords,
 * members with their Facebook and Twitter links, profile images, and password reset tokens handed
 * over by an e-mail stand-in that prints them on the console.
 */
final class AccountApi
{
    /** How long a password reset token stays valid. */
    private static final long TOKEN_LIFETIME_MS = 60 * 60 * 1000L;

    static final class User
    {
        int mUserId;
        String mUserName;
        String mPassword;
    }

    static final class Member
    {
        int mMemberId;
        int mUserId;
        String mName = "", mSurname = "", mMobile = "", mEmail = "";
        String mProfileImage;
        String mFacebookId, mFacebookToken, mTwitterId, mTwitterToken, mTwitterSecret;
    }

    private static final class ResetToken
    {
        int mUserId;
        long mExpires;
        boolean mUsed;
    }

    private final Map<Integer, User> mUsers = new LinkedHashMap<Integer, User>();
    private final Map<Integer, Member> mMembers = new LinkedHashMap<Integer, Member>();
    private final Map<String, ResetToken> mResetTokens = new HashMap<String, ResetToken>();
    private final SecureRandom mRandom = new SecureRandom();
    private String mLastResetToken;

    /** Loads the seed members (stubs/server/seed/members.json), each with its user and provider links. */
    AccountApi(File seed) throws JSONException
    {
        JSONArray members = new JSONArray(StubServer.read(seed, "members.json"));
        for (int i = 0; i < members.length(); i++)
        {
            JSONObject m = members.getJSONObject(i);
            JSONObject user = register(m.put("ConfirmPassword", m.getString("Password")));
            JSONObject member = addMember(m.put("UserId", user.getInt("UserId")));
            linkProviders(m.put("MemberId", member.getInt("MemberId")));
        }
    }

    synchronized Res handle(Req req, String name) throws JSONException
    {
        if (name.equals("facebooklogin"))
            return StubServer.json(memberJson(findMember(true, req.param("FacebookUserId"))));
        if (name.equals("twitterlogin"))
            return StubServer.json(memberJson(findMember(false, req.param("TwitterId"))));
        if (!req.method.equals("POST"))
            throw new Fault("The requested resource does not support http method '" + req.method + "'.");
        JSONObject body = req.json();
        switch (name)
        {
            case "register":
                return StubServer.json(register(body));
            case "addmemberdetails":
                return StubServer.json(addMember(body));
            case "addfacebooktwitterdetails":
                return StubServer.json(linkProviders(body));
            case "login":
            {
                User user = login(StubServer.textOf(body, "UserName"), StubServer.textOf(body, "Password"));
                if (user == null)
                    return StubServer.json(401, StubServer.NOT_AUTHORIZED);
                return StubServer.json(memberJson(memberOfUser(user.mUserId, true)));
            }
            case "passwordrecovery":
                return StubServer.json(recoverPassword(body));
            case "resetpassword":
                return StubServer.json(resetPassword(body));
            case "updateuserporfile":
                return StubServer.json(updateProfile(body));
            case "changepassword":
                return StubServer.json(changePassword(body));
            case "profileimage":
            {
                Member member = memberOfUser(StubServer.intOf(body, "UserId"), true);
                member.mProfileImage = StubServer.textOf(body, "ImageData").replaceAll("\\s", "");
                return StubServer.json(memberJson(member));
            }
            default:
                return StubServer.error(404, "No action was found on the controller 'Account' that matches '" + name + "'.",
                        "System.Web.Http.HttpResponseException");
        }
    }

    synchronized String lastResetToken()
    {
        return mLastResetToken;
    }

    /** The user with that name and password, or null. */
    synchronized User login(String userName, String password)
    {
        User user = userByName(userName);
        return user != null && user.mPassword.equals(password) ? user : null;
    }

    synchronized Member member(int memberId)
    {
        return mMembers.get(memberId);
    }

    /** The member of that user; with required, a missing one is refused, else it gives null. */
    synchronized Member memberOfUser(int userId, boolean required)
    {
        for (Member m : mMembers.values())
            if (m.mUserId == userId)
                return m;
        if (required)
            throw new Fault("No member details are registered for user " + userId + ".");
        return null;
    }

    /** The member linked to a Facebook (facebook true) or Twitter id, or null. */
    synchronized Member findMember(boolean facebook, String providerId)
    {
        if (providerId == null || providerId.isEmpty())
            return null;
        for (Member m : mMembers.values())
            if (providerId.equals(facebook ? m.mFacebookId : m.mTwitterId))
                return m;
        return null;
    }

    synchronized User user(int userId)
    {
        return mUsers.get(userId);
    }

    /** The member object the app reads; JSON null for no member. */
    synchronized JSONObject memberJson(Member m) throws JSONException
    {
        if (m == null)
            return null;
        JSONObject obj = new JSONObject();
        obj.put("MemberId", m.mMemberId);
        obj.put("UserId", m.mUserId);
        obj.put("Name", m.mName);
        obj.put("Surname", m.mSurname);
        obj.put("Mobile", m.mMobile);
        obj.put("Email", m.mEmail);
        obj.put("ProfileImage", m.mProfileImage == null ? JSONObject.NULL : m.mProfileImage);
        obj.put("UserProfile", userJson(mUsers.get(m.mUserId)));
        return obj;
    }

    synchronized JSONObject userJson(User user) throws JSONException
    {
        JSONObject obj = new JSONObject();
        obj.put("UserId", user.mUserId);
        obj.put("UserName", user.mUserName);
        return obj;
    }

    private User userByName(String userName)
    {
        for (User u : mUsers.values())
            if (u.mUserName.equalsIgnoreCase(userName))
                return u;
        return null;
    }

    private JSONObject register(JSONObject body) throws JSONException
    {
        String userName = StubServer.textOf(body, "UserName").trim();
        String password = StubServer.textOf(body, "Password");
        if (userName.isEmpty() || password.isEmpty())
            throw new Fault("The user name and the password are required.", "System.ArgumentException");
        if (!password.equals(StubServer.textOf(body, "ConfirmPassword")))
            throw new Fault("The password and confirmation password do not match.", "System.ArgumentException");
        if (userByName(userName) != null)
            throw new Fault("Name " + userName + " is already taken.");
        User user = new User();
        user.mUserId = mUsers.size() + 1;
        user.mUserName = userName;
        user.mPassword = password;
        mUsers.put(user.mUserId, user);
        return userJson(user);
    }

    private JSONObject addMember(JSONObject body) throws JSONException
    {
        int userId = StubServer.intOf(body, "UserId");
        if (!mUsers.containsKey(userId))
            throw new Fault("User " + userId + " does not exist.", "System.Collections.Generic.KeyNotFoundException");
        Member member = memberOfUser(userId, false);
        if (member == null)
        {
            member = new Member();
            member.mMemberId = mMembers.size() + 1;
            member.mUserId = userId;
            mMembers.put(member.mMemberId, member);
        }
        setDetails(member, body);
        return memberJson(member);
    }

    private JSONObject linkProviders(JSONObject body) throws JSONException
    {
        Member member = existingMember(StubServer.intOf(body, "MemberId"));
        String facebookId = StubServer.textOf(body, "FacebookId");
        if (!facebookId.isEmpty())
        {
            member.mFacebookId = facebookId;
            member.mFacebookToken = StubServer.textOf(body, "FacebookAccessToken");
        }
        String twitterId = StubServer.textOf(body, "TwitterId");
        if (!twitterId.isEmpty() && !twitterId.equals("0"))
        {
            member.mTwitterId = twitterId;
            member.mTwitterToken = StubServer.textOf(body, "TwitterToken");
            member.mTwitterSecret = StubServer.textOf(body, "TwitterSecret");
        }
        return memberJson(member);
    }

    private JSONObject updateProfile(JSONObject body) throws JSONException
    {
        Member member = existingMember(StubServer.intOf(body, "MemberId"));
        setDetails(member, body);
        return memberJson(member);
    }

    private JSONObject recoverPassword(JSONObject body) throws JSONException
    {
        User user = userByName(StubServer.textOf(body, "UserName"));
        Member member = user == null ? null : memberOfUser(user.mUserId, false);
        String email = StubServer.textOf(body, "Email").trim();
        JSONObject answer = new JSONObject();
        if (member == null || email.isEmpty() || !member.mEmail.trim().equalsIgnoreCase(email))
        {
            answer.put("Message", StubServer.NOT_AUTHORIZED);
            return answer;
        }
        String token = Long.toString(Math.abs(mRandom.nextLong()) % 100000000L + 100000000L, 36).toUpperCase();
        ResetToken reset = new ResetToken();
        reset.mUserId = user.mUserId;
        reset.mExpires = System.currentTimeMillis() + TOKEN_LIFETIME_MS;
        mResetTokens.put(token, reset);
        mLastResetToken = token;
        // The e-mail stand-in: the message goes to the console.
        System.out.println("[mail] To: " + member.mEmail + " | Subject: Password reset | Hello " + user.mUserName
                + ", your password reset token is " + token + " (valid for one hour).");
        answer.put("Message", "A password reset token has been sent to " + member.mEmail + ".");
        return answer;
    }

    private JSONObject resetPassword(JSONObject body) throws JSONException
    {
        ResetToken reset = mResetTokens.get(StubServer.textOf(body, "PasswordResetToken").trim());
        String password = StubServer.textOf(body, "NewPassword");
        JSONObject answer = new JSONObject();
        if (reset == null || reset.mUsed || reset.mExpires < System.currentTimeMillis())
            answer.put("Message", "The password reset token is invalid or has expired.");
        else if (password.isEmpty())
            answer.put("Message", "The new password is required.");
        else
        {
            reset.mUsed = true;
            mUsers.get(reset.mUserId).mPassword = password;
            answer.put("Success", true);
        }
        return answer;
    }

    private JSONObject changePassword(JSONObject body) throws JSONException
    {
        User user = login(StubServer.textOf(body, "UserName"), StubServer.textOf(body, "CurrentPassword"));
        String password = StubServer.textOf(body, "NewPassword");
        boolean ok = user != null && !password.isEmpty();
        if (ok)
            user.mPassword = password;
        JSONObject answer = new JSONObject();
        answer.put("Success", ok);
        return answer;
    }

    private Member existingMember(int memberId)
    {
        Member member = mMembers.get(memberId);
        if (member == null)
            throw new Fault("Member " + memberId + " does not exist.", "System.Collections.Generic.KeyNotFoundException");
        return member;
    }

    private static void setDetails(Member member, JSONObject body)
    {
        member.mName = StubServer.textOf(body, "Name");
        member.mSurname = StubServer.textOf(body, "Surname");
        member.mMobile = StubServer.textOf(body, "Mobile");
        member.mEmail = StubServer.textOf(body, "Email");
    }
}
