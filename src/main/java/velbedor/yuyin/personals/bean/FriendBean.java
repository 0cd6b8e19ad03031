/*
 * Plain holder of string fields describing a user profile, a chat message or a shop entry. The XML
 * parsers in this package fill it, and other code reads it back through the getters. No setter or
 * constructor checks or converts anything, so each value stays as the text that was read, and a
 * field nobody set stays null. Some parsers reuse fields for other meanings: To_FriendList_resolve
 * puts a list group code in Id and an entry kind in id2, while To_message_resolve keeps the
 * message type in IdNumber, the sender in UserName and the Info text in IsLine.
 */
package velbedor.yuyin.personals.bean;

public class FriendBean {

	private String rId;
	private String RequestCcode;

	/**
	 * Holds the user number in the profile parsers; To_message_resolve stores a message's Type
	 * text here instead.
	 */
	private String IdNumber;

	private String HeadImag;

	private String SName;

	private String Sex;
	private String Year;
	private String Mobile;
	/**
	 * To_General_Resolve fills this from the tag named Brithday, so an element named Birthday does
	 * not reach it.
	 */
	private String Birthday;
	private String Province;
	private String City;
	private String BloodType;
	private String Professional;
	private String Objective;
	private String Marriage;
	private String ShapeType;
	private String Appearance;
	private String Enjoy;
	private String Character;
	private String Introduction;
	/**
	 * Online status for profiles, but To_message_resolve stores a message's Info text here.
	 */
	private String IsLine;
	private String Sign;
	/**
	 * Set from an Id tag by To_General_Resolve, to the group code "1", "2" or "3" by
	 * To_FriendList_resolve, and to a message's IdNumber text by To_message_resolve.
	 */
	private String Id;
	/**
	 * To_message_resolve stores the SendName text here.
	 */
	private String UserName;
	private String SentTime;
	private String Content;
	/**
	 * Kept exactly as received; no unit conversion or number parsing happens on it.
	 */
	private String Distance;
	/**
	 * To_General_Resolve fills this from the PassWord tag, and the tag name must match that case
	 * exactly.
	 */
	private String password;
	private String Balance;
	/**
	 * To_General_Resolve sends ShopName tag text to Properties.shopname, not to this field, so the
	 * field is set through the constructor or setShopName.
	 */
	private String ShopName;
	
	
	public String getBalance() {
		return Balance;
	}

	public void setBalance(String balance) {
		Balance = balance;
	}

	public String getPassword() {
		return password;
	}

	/**
	 * "1" when To_FriendList_resolve built the entry from an OnLineUser element, "2" when it came
	 * from a UserList element.
	 */
	private String id2;
	private String amount;
	
	public String getId2() {
		return id2;
	}

	public void setId2(String id2) {
		this.id2 = id2;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	private String Address;

	public String getAddress() {
		return Address;
	}

	public void setAddress(String address) {
		Address = address;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getDistance() {
		return Distance;
	}

	public void setDistance(String distance) {
		Distance = distance;
	}

	private String AcceptName;

	public String getAcceptName() {
		return AcceptName;
	}

	public void setAcceptName(String acceptName) {
		AcceptName = acceptName;
	}

	/**
	 * Filled from a message's Time tag by To_message_resolve, as AcceptName is from the AcceptName
	 * tag.
	 */
	private String Time;

	public String getTime() {
		return Time;
	}

	public void setTime(String time) {
		Time = time;
	}

	public String getSign() {
		return Sign;
	}

	public void setSign(String sign) {
		Sign = sign;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getSentTime() {
		return SentTime;
	}

	public void setSentTime(String sentTime) {
		SentTime = sentTime;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	/**
	 * Leaves every field null; each parser here creates beans this way and fills them one tag at a
	 * time.
	 */
	public FriendBean() {
		super();
	}

	/**
	 * The 30 arguments map by position to the fields rId through ShopName, so two String arguments
	 * in swapped places still compile but fill the wrong fields. id2, amount, Address, AcceptName,
	 * Time, Longitude, Latitude, Flag and NickName are not covered and must be set with setters
	 * afterwards.
	 */
	public FriendBean(String rId, String requestCcode, String idNumber,
			String headImag, String sName, String sex, String year,
			String mobile, String birthday, String province, String city,
			String bloodType, String professional, String objective,
			String marriage, String shapeType, String appearance,
			String enjoy, String character, String introduction, String isLine,
			String sign, String id, String userName, String sentTime,
			String content,String Distance, String password, String balance,String shopname) {
		super();
		this.rId = rId;
		RequestCcode = requestCcode;
		IdNumber = idNumber;
		HeadImag = headImag;
		SName = sName;
		Sex = sex;
		Year = year;
		Mobile = mobile;
		Birthday = birthday;
		Province = province;
		City = city;
		BloodType = bloodType;
		Professional = professional;
		Objective = objective;
		Marriage = marriage;
		ShapeType = shapeType;
		Appearance = appearance;
		Enjoy = enjoy;
		Character = character;
		Introduction = introduction;
		IsLine = isLine;
		Sign = sign;
		Id = id;
		UserName = userName;
		SentTime = sentTime;
		Content = content;
		// The parameter Distance has the same name as the field, so this. is required; without it
		// the line would assign the parameter to itself and leave the field null.
		this.Distance = Distance;
		this.password = password;
		this.Balance = balance;
		this.ShopName = shopname;
	}

	public String getrId() {
		return rId;
	}

	public void setrId(String rId) {
		this.rId = rId;
	}

	public String getRequestCcode() {
		return RequestCcode;
	}

	public void setRequestCcode(String requestCcode) {
		RequestCcode = requestCcode;
	}

	public String getIdNumber() {
		return IdNumber;
	}

	public void setIdNumber(String idNumber) {
		IdNumber = idNumber;
	}

	public String getHeadImag() {
		return HeadImag;
	}

	public void setHeadImag(String headImag) {
		HeadImag = headImag;
	}

	public String getSName() {
		return SName;
	}

	public void setSName(String sName) {
		SName = sName;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		Sex = sex;
	}

	public String getYear() {
		return Year;
	}

	public void setYear(String year) {
		Year = year;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getBirthday() {
		return Birthday;
	}

	public void setBirthday(String birthday) {
		Birthday = birthday;
	}

	public String getProvince() {
		return Province;
	}

	public void setProvince(String province) {
		Province = province;
	}

	public String getCity() {
		return City;
	}

	public void setCity(String city) {
		City = city;
	}

	public String getBloodType() {
		return BloodType;
	}

	public void setBloodType(String bloodType) {
		BloodType = bloodType;
	}

	public String getProfessional() {
		return Professional;
	}

	public void setProfessional(String professional) {
		Professional = professional;
	}

	public String getObjective() {
		return Objective;
	}

	public void setObjective(String objective) {
		Objective = objective;
	}

	public String getMarriage() {
		return Marriage;
	}

	public void setMarriage(String marriage) {
		Marriage = marriage;
	}

	public String getShapeType() {
		return ShapeType;
	}

	public void setShapeType(String shapeType) {
		ShapeType = shapeType;
	}

	public String getAppearance() {
		return Appearance;
	}

	public void setAppearance(String appearance) {
		Appearance = appearance;
	}

	public String getEnjoy() {
		return Enjoy;
	}

	public void setEnjoy(String enjoy) {
		Enjoy = enjoy;
	}

	public String getCharacter() {
		return Character;
	}

	public void setCharacter(String character) {
		Character = character;
	}

	public String getIntroduction() {
		return Introduction;
	}

	public void setIntroduction(String introduction) {
		Introduction = introduction;
	}

	public String getIsLine() {
		return IsLine;
	}

	public void setIsLine(String isLine) {
		IsLine = isLine;
	}

	/**
	 * To_General_Resolve writes Longitude and Latitude tag text to Properties.f_lon and f_lat, not
	 * to these two fields.
	 */
	private String Longitude;// 经度
	private String Latitude;// 纬度
	private String Flag;
	private String NickName;

	public String getFlag() {
		return Flag;
	}

	public void setFlag(String flag) {
		Flag = flag;
	}

	public String getNickName() {
		return NickName;
	}

	public void setNickName(String nickName) {
		NickName = nickName;
	}

	public String getLongitude() {
		return Longitude;
	}

	public void setLongitude(String longitude) {
		Longitude = longitude;
	}

	public String getLatitude() {
		return Latitude;
	}

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}
	
	public String getShopName() {
		return ShopName;
	}

	public void setShopName(String shopName) {
		ShopName = shopName;
	}

}
