/*
 * Checks a bean's field values against validator annotations through reflection and collects
 * FieldValueValidStatus entries instead of stopping at the first failure. doValidation walks the
 * declared fields. ValidField picks each field's JDataTypes, skips fields with no validator
 * annotation, reads the value and hands it to the number or string checks. Messages come from the
 * optional erroMSG_Map when an annotation's errorMsgKey is non-empty and present there; otherwise
 * fixed English text is used. A misconfigured annotation, such as a length minimum above its
 * maximum or an empty or invalid regex, throws IllegalStateException rather than adding an entry.
 */
package com.dalvarel.IProtocol.utils;

import com.dalvarel.IProtocol.beans.JDataTypes;
import com.dalvarel.IProtocol.log.UniversalLogHolder;
import com.dalvarel.IProtocol.validator.EmailValidator;
import com.dalvarel.IProtocol.validator.FieldValueValidStatus;
import com.dalvarel.IProtocol.validator.NotNullValidator;
import com.dalvarel.IProtocol.validator.NumeralValueValidator;
import com.dalvarel.IProtocol.validator.PasswordValidator;
import com.dalvarel.IProtocol.validator.StrLengthValidator;
import com.dalvarel.IProtocol.validator.StrRegexValidator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class iValidator {

	/**
	 * Adds zero or more entries to errorResult for one field. A null argument, an unmapped data
	 * type, or no validator annotation makes it return without adding anything.
	 */
	private static void ValidField(List<FieldValueValidStatus> errorResult, final Field field, final Object bean,Map<String, String> erroMSG_Map){
		if(field==null||errorResult==null||bean==null){
			return;
		}
		field.setAccessible(true);	
		JDataTypes dt = JDataTypes.getDataType(field); 
		if(dt==null){
			return;
		}
		// Because of this early return, even the fixed JChar length limits below apply only to
		// fields that carry at least one validator annotation.
		if(!need2RunValidator4Field(field)){
			return;
		}
		// Absent annotations stay null, and the perform methods skip any validator passed as null.
		EmailValidator ev =null;
		NotNullValidator nullValue =null;
		NumeralValueValidator numberValueV =null;
		PasswordValidator pwdV =null;
		StrLengthValidator strL =null;
		StrRegexValidator  strRexV =null;
		
		if(field.isAnnotationPresent(EmailValidator.class)){
			ev = field.getAnnotation(EmailValidator.class);
		}
		
		if(field.isAnnotationPresent(NotNullValidator.class)){
			nullValue = field.getAnnotation(NotNullValidator.class);
		}
		//numberValueV
		if(field.isAnnotationPresent(NumeralValueValidator.class)){
			numberValueV = field.getAnnotation(NumeralValueValidator.class);
		}

		//pwdV
		if(field.isAnnotationPresent(PasswordValidator.class)){
			pwdV = field.getAnnotation(PasswordValidator.class);
		}
		//strL
		if(field.isAnnotationPresent(StrLengthValidator.class)){
			strL = field.getAnnotation(StrLengthValidator.class);
		}
		//strRexV
		if(field.isAnnotationPresent(StrRegexValidator.class)){
			strRexV = field.getAnnotation(StrRegexValidator.class);
		}
		
		try {
			String fValue ="";
			String  fieldN = field.getName();
			
			// Numeric values are widened to long, and float and double are truncated by the cast.
			// Example: 9.9 becomes 9, so it passes a maximum of 9.
			switch(dt){
			case JShort:
			 performNumberValidator(fieldN,numberValueV,field.getShort(bean),errorResult,erroMSG_Map);
			 break;
			case JFloat:
			 performNumberValidator(fieldN,numberValueV,(long)field.getFloat(bean),errorResult,erroMSG_Map);
			break;
			case JDouble:
	         performNumberValidator(fieldN,numberValueV,(long)field.getDouble(bean),errorResult,erroMSG_Map);
			break;
			case JInt:
			 performNumberValidator(fieldN,numberValueV,field.getInt(bean),errorResult,erroMSG_Map);
			 break;
			case JLong:
			 performNumberValidator(fieldN,numberValueV,field.getLong(bean),errorResult,erroMSG_Map);
			  break;
			case JChar1:
			       // String concatenation turns a null value into the text null, which is four
			       // characters long. A null JChar1 field therefore fails this length check, and
			       // no other validator runs for this type.
			       String fc1_cV =""+field.get(bean);
				if(fc1_cV.length()>1){
					errorResult.add(new FieldValueValidStatus(field.getName(), ("length of value :"+fc1_cV+" is greater than 1."), 0));
				}				
			return;
			// The length error has code 0 and does not stop the checks: the string validators
			// still run, so one field can produce several entries.
			case JChar8:
			     String fc8_cV =""+field.get(bean);	
				if(fc8_cV.length()>8){
					errorResult.add(new FieldValueValidStatus(field.getName(), ("length of value :"+fc8_cV+" is greater than 8."), 0));
				}
				fieldN=field.getName();
				fValue=fc8_cV;
				performStrValidator(fieldN,fValue,errorResult,nullValue, strL, strRexV, ev, pwdV,erroMSG_Map);
			return;
			case JChar16:
				String fc16_cV =""+field.get(bean);
				if(fc16_cV.length()>16){
					errorResult.add(new FieldValueValidStatus(field.getName(), ("length of value :"+fc16_cV+" is greater than 16."), 0));
				}
				fieldN=field.getName();
				fValue=fc16_cV;
				performStrValidator(fieldN,fValue,errorResult,nullValue, strL, strRexV, ev, pwdV,erroMSG_Map);
			return;
			case JChar32:
				String fc32_cV =""+field.get(bean);
				if(fc32_cV.length()>32){
					errorResult.add(new FieldValueValidStatus(field.getName(), ("length of value :"+fc32_cV+" is greater than 32."), 0));
				}
                fieldN=field.getName();
                fValue=fc32_cV;
				performStrValidator(fieldN,fValue,errorResult,nullValue, strL, strRexV, ev, pwdV,erroMSG_Map);
			return;
			case JChar64:
				String fc64_cV =""+field.get(bean);
				if(fc64_cV.length()>64){
					errorResult.add(new FieldValueValidStatus(field.getName(), ("length of value :"+fc64_cV+" is greater than 64."), 0));
				}
                fieldN=field.getName();
                fValue=fc64_cV;
				performStrValidator(fieldN,fValue,errorResult,nullValue, strL, strRexV, ev, pwdV,erroMSG_Map);
			return;
			case JChar128:
				String fc128_cV =""+field.get(bean);
				if(fc128_cV.length()>128){
					errorResult.add(new FieldValueValidStatus(field.getName(), ("length of value :"+fc128_cV+" is greater than 128."), 0));
				}
                fieldN=field.getName();
                fValue=fc128_cV;
				performStrValidator(fieldN,fValue,errorResult,nullValue, strL, strRexV, ev, pwdV,erroMSG_Map);
			return;
			case JChar255:
				String fc255_cV =""+field.get(bean);
				if(fc255_cV.length()>255){
					errorResult.add(new FieldValueValidStatus(field.getName(), ("length of value :"+fc255_cV+" is greater than 255."), 0));
				}			
                fieldN=field.getName();
                fValue=fc255_cV;
				performStrValidator(fieldN,fValue,errorResult,nullValue, strL, strRexV, ev, pwdV,erroMSG_Map);
			return;
			// JString has no built-in length bound; only the annotated validators apply.
			case JString:
				fValue =""+field.get(bean);
				fieldN=field.getName();
				performStrValidator(fieldN,fValue,errorResult,nullValue, strL, strRexV, ev, pwdV,erroMSG_Map);
			 return;
			default: return;
				
		  }
	     } catch (final IllegalArgumentException e) {
				UniversalLogHolder.e(iValidator.class.getSimpleName(), e.getMessage());			
				return;
		 }
		 catch (final IllegalAccessException e) {
			UniversalLogHolder.e(iValidator.class.getSimpleName(), e.getMessage());
	       	return;
	      }
	}
	
	
	/**
	 * Same as the two-argument form with no message map, so only the built-in messages are used.
	 */
	public static List<FieldValueValidStatus> doValidation(final Object bean){	
		return doValidation(bean,null);
	}

	/**
	 * A null bean gives null, not an empty list. Only fields declared on the runtime class itself
	 * are checked; inherited fields are not.
	 */
	public static List<FieldValueValidStatus> doValidation(final Object bean,Map<String, String> erroMSG_Map){
		if(bean==null){
			return null;
		}
		List<FieldValueValidStatus> errorResult = new ArrayList<FieldValueValidStatus>();
		Class cls = bean.getClass();
		final Field[] fields = cls.getDeclaredFields();
		for (final Field field : fields) {
		      ValidField(errorResult, field, bean,erroMSG_Map) ;
		}
		return errorResult;
	}
	
	/**
	 * True when any one of the six validator annotations is present.
	 */
	private static boolean need2RunValidator4Field(final Field field) {
		return  field.isAnnotationPresent(EmailValidator.class)||
				field.isAnnotationPresent(NotNullValidator.class)||		
				field.isAnnotationPresent(NumeralValueValidator.class)||
				field.isAnnotationPresent(PasswordValidator.class)||
				field.isAnnotationPresent(StrLengthValidator.class)||
				field.isAnnotationPresent(StrRegexValidator.class);						
	}
	
	/**
	 * The range is inclusive. Example: minimum 1 and maximum 10 with value 0 adds "value should
	 * between :1,and 10" under the annotation's vId, unless the map supplies text for its key.
	 */
	private static void performNumberValidator(final String fieldName,final NumeralValueValidator numberValueV,final long fieldVal,List<FieldValueValidStatus> errorList,Map<String, String> erroMSG_Map){
		if(numberValueV==null||errorList==null){
			return;
		}
		
		int min = numberValueV.MinimumValue();
		int max =numberValueV.MaximumValue();
		if(fieldVal<min||fieldVal>max){
			if(!"".equals(numberValueV.errorMsgKey())&&erroMSG_Map!=null&&erroMSG_Map.containsKey(numberValueV.errorMsgKey())){
				errorList.add(new FieldValueValidStatus(fieldName, (erroMSG_Map.get(numberValueV.errorMsgKey())), numberValueV.vId()));
			}else{
				errorList.add(new FieldValueValidStatus(fieldName, ("value should between :"+min+",and "+max), numberValueV.vId()));
			}			
		}
	}
	

	private static void performStrValidator(final String fieldName,final String fieldVal,List<FieldValueValidStatus> errorList, 
			NotNullValidator nullV,StrLengthValidator strLenV,
			StrRegexValidator strRexV,EmailValidator emailV,PasswordValidator pwdV,Map<String, String> erroMSG_Map){
		
		if(errorList==null){
			return;
		}
		if(nullV!=null){
			UniversalLogHolder.d(iValidator.class.getSimpleName(), "i am here0000.......");
			// The text null counts as empty, because values arrive through ""+value, where a null
			// field becomes null.
			if((fieldVal==null)||("".equals(fieldVal))||("null".equals(fieldVal))){
				if(!"".equals(nullV.errorMsgKey())&&erroMSG_Map!=null&&erroMSG_Map.containsKey(nullV.errorMsgKey())){
					errorList.add(new FieldValueValidStatus(fieldName, (erroMSG_Map.get(nullV.errorMsgKey())), nullV.vId()));
				}else{
					errorList.add(new FieldValueValidStatus(fieldName, ("empty value for field :"+fieldName), nullV.vId()));
				}				
			}
		}
		
		 // Length bounds are inclusive, and a null value counts as length 0. The default message
		 // cites only the minimum, even when the value is too long.
		 if(strLenV != null){		
			int vlen = (fieldVal==null)?0:fieldVal.length();
			int min = strLenV.MinimumLength();
			int max =strLenV.MaximumLength();
			if(min>max){
				 throw new IllegalStateException("invalid maxLength & minLength value in StrLengthValidator!");
			}
			if(vlen<min||vlen>max){
				if(!"".equals(strLenV.errorMsgKey())&&erroMSG_Map!=null&&erroMSG_Map.containsKey(strLenV.errorMsgKey())){
					errorList.add(new FieldValueValidStatus(fieldName, (erroMSG_Map.get(strLenV.errorMsgKey())), strLenV.vId()));
				}else{
					errorList.add(new FieldValueValidStatus(fieldName, ("str length is less than :"+min), strLenV.vId()));
				}				
			}
			
		 }
		 
		 if(strRexV != null){
			if(strRexV.regex()==null||"".equals(strRexV.regex())){
			    throw new IllegalStateException("empty value in strRexV.regex() in StrRegexValidator!");
			}else{
				Pattern p;
				try {
					p = Pattern.compile(strRexV.regex());
				} catch (final PatternSyntaxException e) {
					throw new IllegalStateException(e.getMessage(), e);
				}
				// Compiled again on every call, and matches() requires the whole value to fit.
				// Example: [0-9]+ rejects 12a.
				Matcher m = p.matcher(fieldVal);
				boolean b = m.matches();
				
				if(!b){
					if(!"".equals(strRexV.errorMsgKey())&&erroMSG_Map!=null&&erroMSG_Map.containsKey(strRexV.errorMsgKey())){
						errorList.add(new FieldValueValidStatus(fieldName, (erroMSG_Map.get(strRexV.errorMsgKey())), strRexV.vId()));
					}else{
						errorList.add(new FieldValueValidStatus(fieldName, (fieldVal+" does not match:\""+strRexV.regex()+"\""), strRexV.vId()));
					}
				}
			}
		 }
		
	}
	
	 
}
