// Signs in through the Graph address that -Dfacebook.graph names; arguments: APP_ID APP_SECRET REDIRECT_URL USERNAME
import com.facebook.factory.*;
import java.net.HttpURLConnection;
import java.net.URL;

public class Login {
	public static void main(String[] args) throws Exception {
		String url = Facebook.getRedirectURL(args[0], args[2], Display.PAGE);
		System.out.println(url);
		// the browser, signed in as the user: the code is in the redirect's Location
		HttpURLConnection browser = (HttpURLConnection) new URL(url + "&login=" + args[3]).openConnection();
		browser.setInstanceFollowRedirects(false);
		String code = browser.getHeaderField("Location").replaceAll(".*[?&]code=", "");
		User user = Facebook.getUser(code, args[0], args[1], args[2]);
		System.out.println("id: " + user.id + "\nname: " + user.name + "\nusername: " + user.username + "\nemail: " + user.email
				+ "\nProfilePictureLarge: " + user.ProfilePictureLarge + "\nProfilePictureSmall: " + user.ProfilePictureSmall);
	}
}
